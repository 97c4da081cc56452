/*
 * Looks up resource ids by name at runtime in the calling context's own package, with one method
 * per resource type, so code can reach layouts, strings, drawables, styles, animations, view ids
 * and colours without generated R constants. Each method returns 0 when the context is null or no
 * resource has that name and type, and in either case it logs the missing name through
 * FYKefuLogUtils. Callers must check for 0 before using an id.
 */
package com.obdavex.youli.service;

import android.content.Context;

public class FYKefuReSourceUtil {
    public static String Logs = "FYSDK";
    public static int getLayoutId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            // getIdentifier returns 0 when no resource of this name and type exists in the
            // package.
            id = context.getResources().getIdentifier(resName, "layout", context.getPackageName());
        }
        // A null context also arrives here with id 0, so a missing context and a missing resource
        // log the same message.
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);

        }
        return id;
    }
    public static int getStringId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    public static int getDrawableId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    public static int getStyleId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "style", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    /**
     * Unlike the others this returns the id as an autoboxed Integer, so callers must cast it back
     * before using it as an int.
     */
    public static Object getStyleableId(Context context, String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName,"styleable", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    public static int getAnimId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "anim", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    /**
     * Resolves view ids of type id by name, the same way the other lookups resolve their own
     * types.
     */
    public static int getId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "id", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
    public static int getColorId(Context context,String resName){
        int id = 0 ;
        if (context != null){
            id = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        }
        if (id == 0){
            FYKefuLogUtils.d("资源文件读取不到"+resName);
        }
        return id;
    }
}
