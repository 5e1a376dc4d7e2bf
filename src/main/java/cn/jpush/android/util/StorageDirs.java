/*
 * Resolves and creates directories for SDK files, on external storage when it is mounted and
 * otherwise under the app's files directory. The external root directory name is chosen once and
 * stored in the default SharedPreferences by getRootDirName. Log, cache and per-package
 * subdirectories sit under that root and are created on demand by createExternalDirs. In internal
 * storage, getAppDir keeps the shared subdirectory small by deleting its oldest entry when there
 * are too many.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * SDK 文件存储
 */
public final class StorageDirs {
    private static final String[] strings;
	/**
	 * Wrapped in separators on both sides, so a name can be appended directly after it.
	 */
	public static final String FILES_SUBDIR;

	//获取app在files目录 subDir 
    public static String getFilesSubDir(Context context, String subDir) {
    	// The subdirectory is appended with no separator added, so subDir must start with one;
    	// mkdir creates only the last level.
    	String dir = context.getFilesDir() + "" + subDir;
    	File file = new File(dir);
    	if (!file.exists()) {
    		file.mkdir();
    	}
    	return dir + "";
    }


    /**
     * 确保路径末尾加上/
     */
    private static String withTrailingSeparator(String sdCardDir) {
        // Null or empty input gives "", which keeps callers that concatenate onto the result from
        // getting a lone separator.
        if(TextUtils.isEmpty(sdCardDir)) {
            return "";
        }
        if (sdCardDir.endsWith(File.separator)) {
        } else {
            sdCardDir = sdCardDir + File.separator;
        }
        return sdCardDir;
    }
    
    /**
     * 在外部存储上创建所需的目录
     * @param context
     */
    public static void createExternalDirs(Context context) {
        // When storage is not mounted nothing is created, and only an error is logged.
        if(PushUtils.isSdCardMounted()){
            String rootDir = getRootDirName(context);
            String sdPath=Environment.getExternalStorageDirectory().getAbsolutePath();

            // Each of the four directories is created only if it is not already a directory, so
            // repeated calls do not recreate anything.
            File jcoredir = new File(sdPath + rootDir);
            if (!jcoredir.isDirectory()) {
                jcoredir.mkdirs();
            }
            File logDir = new File(sdPath +rootDir+strings[4]);
            if (!logDir.isDirectory()) {
                logDir.mkdirs();
            }
            File cacheDir = new File(sdPath +rootDir+strings[5]);
            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            File pkgdir = new File(sdPath +rootDir+ File.separator+context.getPackageName());
            if (!pkgdir.isDirectory()) {
                pkgdir.mkdirs();
            }
        } else {
            LogUtil.error();
        }
	}
    
    /** 
     * 删除指定目录下文件及目录 
     * @param f 
     * @return 
     */  
	private static boolean deleteRecursively(File f) {
		// Returns the result of deleting f itself; failures on the children are not reported, but
		// they can make that final delete fail.
		boolean deleteResult = false;
		try {
			if (f.exists()) {
				if (f.isFile()) {
					deleteResult = f.delete();
				} else {
					// Subdirectories are emptied first, because a directory can only be deleted
					// once it is empty.
					String[] allFiles = f.list();
					int length = allFiles.length;
					for (int s = 0; s < length; ++s) {
						File file = new File(f, allFiles[s]);
						if (file.isDirectory()) {
							deleteRecursively(file);
						} else {
							file.delete();
						}
					}
					deleteResult = f.delete();

				}
			}
		} catch (Exception excpetion) {
			LogUtil.error();
		}
		return deleteResult;
	}

	/**
	 * Get a dir of external storage
	 * @param context Application Context
	 * @return the path ending with a separator, or an empty string otherwise
	 */
	public static String getLogDir(Context context) {
		// Returns "" when external storage is not mounted, so callers must check for an empty
		// result.
		String cacheDir = "";
		if (PushUtils.isSdCardMounted()) {
			String sd = withTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
			String rootDir = getRootDirName(context);
			cacheDir = sd + rootDir + strings[4];
			File d = new File(cacheDir);
			if (!d.isDirectory()) {
				createExternalDirs(context);
			}
			// Unlike getCacheDir, this result ends with a separator.
			cacheDir = cacheDir + File.separator;
		}
		return cacheDir;
	}

	/**
	 * 返回一个cache目录或外部存储目录 
	 * 
	 * 格式 项目根路径/[包名]/[name]/
	 */
	public static String getAppDir(Context ctx, String name) {
		// The external result ends with a separator, but the internal fallback does not.
		String dir = "";
		if (PushUtils.isSdCardMounted()) {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			sb.append(strings[1] + ctx.getPackageName());
			sb.append(File.separator);
			sb.append(name);
			sb.append(File.separator);
			dir = sb.toString();
			File d = new File(dir);   //确保文件夹存在
			if (!d.exists()) {
				d.mkdirs();
			}
		} else {
			String filepath = ctx.getFilesDir() + FILES_SUBDIR;
			File f = new File(filepath);
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				// With more than 10 entries, only one is removed per call: for 12 entries, sorting
				// newest first puts the oldest last, it is deleted, and 11 remain.
				if (files.length > 10) {
					Arrays.sort(files, new NewestFirstComparator());// 按照最后修改时间排序
					deleteRecursively(files[files.length - 1]);
				}
			}
			// Pruning happens before the new subdirectory is created, so the entry just made is
			// never the one removed.
			String subDir = ctx.getFilesDir() + FILES_SUBDIR + name ;
			File file = new File(subDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			dir = subDir + "";
		}
		return dir;
	}
	
	/**
	 * Get a dir of external storage
	 * @param context Application Context
	 * @return there have not the backslash in the end
	 */
	public static String getCacheDir(Context context) {
		String cacheDir = "";
		if (PushUtils.isSdCardMounted()) {
			String sd = withTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
			String rootDir = getRootDirName(context);
			cacheDir = sd + rootDir + strings[5];
			File d = new File(cacheDir);
			if (!d.isDirectory()) {
				createExternalDirs(context);
			}
			cacheDir = cacheDir + "";
		}
		return cacheDir;
	}

	//删除files目录下名称匹配的文件
	public static void deleteMatchingFiles(Context context) {
		// Only direct children of the files directory are checked; a matching directory is passed
		// to FileUtil.deleteFile like a file.
		File[] listFiles = context.getFilesDir().listFiles();
		for (File file : listFiles) {
			String name = file.getName();
			boolean isMatching = true;
			if (TextUtils.isEmpty(name)) {
				isMatching = false;
			} else {
				// matches() requires the whole name to fit the pattern, not just a part of it.
				Pattern pattern = Pattern.compile(strings[6]);
				isMatching = pattern.matcher(name).matches();
			}
			if (isMatching) {
				FileUtil.deleteFile(file.getAbsolutePath());
			}
		}
	}

	static {
		// Uses the same per-position XOR scheme as the table below, but with its own five key
		// values.
		String[] encoded = {"", "", "", "", "", "", ""};
		String[] decoded = new String[7];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// 按位置循环异或还原字符
			if (chars.length > 0) do {
				int key;
				switch (pos % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 68;
					break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;

		// The files subdirectory name is decoded separately with the same keys, because it is
		// needed for the final field.
		char[] dirChars = "".toCharArray();
		int dirPos = 0;
		if (dirChars.length > 0) do {
			int key;
			switch (dirPos % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 68;
				break;
			}
			dirChars[dirPos] = (char) (key ^ dirChars[dirPos]);
			dirPos++;
		} while (dirPos < dirChars.length);
		FILES_SUBDIR = File.separator + new String(dirChars).intern() + File.separator;
	}

    /**
     * Resolves the external root name in three steps: it returns the name stored in preferences if
     * there is one, otherwise reuses an existing directory under the shared root, and otherwise
     * invents a new name; the result is saved, so later calls return the same value.
     */
    private static String getRootDirName(Context context) {
        /**
         * 1.是否生成过
         * 2.是否其他通道已经生成过
         * 3.产生新的
         */
        //1.
        String name = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        name = preferences.getString(strings[0], "");
        if(TextUtils.isEmpty(name)) {//2
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String fname = strings[1];
            dir = dir + fname;
            File sdf = new File(dir);
            // If the shared root already exists, a subdirectory made earlier is reused instead of
            // creating a new one.
            if(sdf.exists()) {
                ArrayList<String> cacheNames = new ArrayList();
                for(File f : sdf.listFiles()) {
                    if(f.isDirectory()) {
                        cacheNames.add(f.getName());
                        new StringBuilder(strings[2]).append(f.getName()).toString();
                        LogUtil.verbose();
                    }
                }

                int size =  cacheNames.size();
                if(size > 0) {
                    // Takes the middle entry in listing order, e.g. with 3 directories, index 1 is
                    // chosen.
                    int index = size/2;

                    name = fname + cacheNames.get(index);
                } else {
                    //3.
                    String uuid = UUID.randomUUID().toString();
                    // The first five characters of a random UUID come from its first hex group, so
                    // the suffix is five hex digits.
                    name = fname + uuid.substring(0, 5);
                }
            } else {
                sdf.mkdirs();
                String uuid = UUID.randomUUID().toString();
                name = fname + uuid.substring(0, 5);
            }

            new StringBuilder(strings[3]).append(name).toString();
            LogUtil.info();

            // Stored in the default preferences, so later calls skip the directory scan and the
            // random name.
            preferences.edit().putString(strings[0], name).commit();
        }

        return name;
    }
}
