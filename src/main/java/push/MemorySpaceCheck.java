/*
 * Measures file systems with StatFs, as available or total blocks times block size, and returns
 * byte counts as decimal strings for any path, external storage or /data. The SD variants return
 * null when external storage is not mounted. hasEnoughMemory compares that free space with a
 * file's length, and getFormatSize turns a byte count into a one-decimal unit string.
 */
package push;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigDecimal;

public class MemorySpaceCheck {

	public static String getAvailableSize(String path) {
		StatFs statFs = new StatFs(path);
		statFs.restat(path);
		// 获取block的SIZE
		long blockSize = statFs.getBlockSize();
		// 获取可使用的Block的数量
		long availableBlocks = statFs.getAvailableBlocks();
		// The product is computed in long, so 1000 blocks of 4096 bytes give "4096000".
		return String.valueOf(availableBlocks * blockSize);
	}
	public static double getAvailableSizes(String path) {
		StatFs statFs = new StatFs(path);
		statFs.restat(path);
		// 获取block的SIZE
		long blockSize = statFs.getBlockSize();
		// 获取可使用的Block的数量
		long availableBlocks = statFs.getAvailableBlocks();
		// Same product as getAvailableSize, widened to double for getFormatSize.
		return availableBlocks * blockSize;
	}
	public static String getTotalSize(String path) {
		StatFs statFs = new StatFs(path);
		statFs.restat(path);
		// 获取block的SIZE
		long blockSize = statFs.getBlockSize();
		
		//获取block 总数量
		long totalblocks = statFs.getBlockCount();
		
		return String.valueOf(totalblocks * blockSize);
	}

	public static String getSDAvailableSize() {
		// 只有SD卡挂载时才计算，否则返回null
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 取得sdcard文件路径
			File pathFile = Environment.getExternalStorageDirectory();
			return getAvailableSize(pathFile.toString());
		} else {
			return null;
		}
	}

	public static String getSystemAvailableSize() {
		// 获取手机内部剩余存储空间
		return getAvailableSize("/data");
	}
	/**
	 * True unless free space is at or below the file's current length. A missing file has length
	 * 0. Paths under /sdcard or /mnt/sdcard are checked against external storage, which has no
	 * free space when it is not mounted, all others against /data.
	 */
	public static boolean hasEnoughMemory(String filePath){
		// Stays true unless a branch below finds too little space.
		boolean result=true;
		File file=new File(filePath);
		long fileSize=file.length();
		
		// The match is a plain text prefix, so "/sdcard2/x" also counts as external storage.
		if(filePath.startsWith("/sdcard")||filePath.startsWith("/mnt/sdcard")){	
			String sdAvailableSize = getSDAvailableSize();
			// A null result short-circuits before parseLong, so an unmounted card gives false
			// without an exception.
			if(sdAvailableSize == null || Long.parseLong(sdAvailableSize) <= fileSize){
				result= false;
			}
			
		}else{
			// Every other path, wherever it really lives, is measured against /data.
			if(Long.parseLong(getSystemAvailableSize()) <= fileSize){
				result= false;
			}
		}
		return result;
		
		
	}

	public static String getSDTotalSize() {
		// 只有SD卡挂载时才计算，否则返回null
		String strTotalSize=null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 取得sdcard文件路径
			File pathFile = Environment.getExternalStorageDirectory();
			strTotalSize=getTotalSize(pathFile.toString()) ;
			
			
		} 
		// Null when external storage is not mounted.
		return strTotalSize;
	}
	public static String getSysTotalSize() {
		// 获取手机内部存储空间
		String strTotalSize=getTotalSize("/data") ;
		return strTotalSize;
	}

	/**
	 * Divides by 1024 until the next unit would be below 1, then rounds half-up to one decimal.
	 * BigDecimal is built from Double.toString so that rounding uses the printed digits. For
	 * example, 1536 gives kiloByte 1.5, so the result is "1.5KB". Below 1024 the raw double is
	 * printed, so 500 gives "500.0Byte".
	 */
	public static String getFormatSize(double size) {
        double kiloByte = size/1024;
        if(kiloByte < 1) {
        	return new StringBuilder(String.valueOf(size)).append("Byte").toString();
        }
 
        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
        	BigDecimal result = new BigDecimal(Double.toString(kiloByte));
        	   return new StringBuilder(result.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()).append("KB").toString();
        }
 
        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
        	 BigDecimal result = new BigDecimal(Double.toString(megaByte));
        	 return  new StringBuilder(result.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()).append("MB").toString();
        }
 
        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return new StringBuilder(result.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()).append("GB").toString();
        }
        // Anything of 1024 GB or more stays in TB, so 2048 TB gives "2048.0TB".
        BigDecimal result = new BigDecimal(Double.toString(teraBytes));
        return new StringBuilder(result.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()).append("TB").toString();
    }
	
	
	
	
}
