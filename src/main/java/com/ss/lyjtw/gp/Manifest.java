/*
 * Holds the custom permission names for this package as string constants, so code can reference
 * them instead of repeating literals.
 */
package com.ss.lyjtw.gp;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.ss.lyjtw.gp.permission.MIPUSH_RECEIVE";
        public static final String gp="getui.permission.GetuiService.com.ss.lyjtw.gp";
    }
}
