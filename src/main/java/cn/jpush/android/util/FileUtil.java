/*
 * Utility methods for reading and writing files: reading an input stream as trimmed, non-blank
 * lines, deleting a file or directory tree, and writing text or bytes to a path. A static
 * initializer builds a small string table. The reader and writers take the charset name from that
 * table, and the text writer also uses it for an exception message and a message string. The
 * writers overwrite any existing file and close their stream in a finally block.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtil {
	/**
	 * Four strings filled once by the static block. Index 0 is passed as a charset name; indices 1
	 * to 3 are used only by writeText.
	 */
	private static final String[] strings;
	// Decodes the XOR-encoded string table
	static {
		String[] decoded = new String[4];
		String encoded = "";
		int step = -1;
		String[] table = decoded;
		int slot = 0;
		// Each pass decodes one string. The step value starts at -1, so the default case fills
		// slot 0; steps 0, 1 and 2 then fill slots 1, 2 and 3, and step 2 leaves the loop.
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean done = length > 1 || length == 0;
			while (true) {
				if (! done) {
					int keyIndex = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						char key;
						// The key repeats every five positions, so position 7 uses the same key as
						// position 2.
						switch (keyIndex % 5) {
						case 0:
							key = 127;
							break;
						case 1:
							key = 40;
							break;
						case 2:
							key = 9;
							break;
						case 3:
							key = 38;
							break;
						default:
							key = 75;
							break;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;
						if (length != 0)
							break;
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					done = true;
					continue;
				}
				if (length <= pos) {
					String value = new String (chars).intern ();
					switch (step) {
						case 0:
							table[slot] = value;
							encoded = "";
							slot = 2;
							table = decoded;
							step = 1;
							continue outer;
						case 1:
							table[slot] = value;
							slot = 3;
							table = decoded;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							table[slot] = value;
							break outer;
						default:
							table[slot] = value;
							encoded = "";
							slot = 1;
							table = decoded;
							step = 0;
							continue outer;
					}
				}
				done = false;
			}
		}
		strings = table;
	}
	
    /**
     * Lines are trimmed and blank ones dropped. Any exception ends reading early and returns the
     * lines collected so far instead of throwing.
     */
    public static ArrayList<String> readLines(InputStream input) {
		
        ArrayList<String> result = new ArrayList<String>();
        String line;
        try
        {
            InputStreamReader in = new InputStreamReader(input,strings[0]);
            BufferedReader bf = new BufferedReader(in,2048);
            while ((line = bf.readLine()) != null){
                line = line.trim();
                if(!"".equals(line)){
                    result.add(line);
                }
            }
            in.close();
            bf.close();
        }catch (Exception e)
        {
        	e.getMessage();
        	LogUtil.resume();
            return result;
        }
        return result;
    }

    /**
     * Works depth first: each child is emptied by recursion and then deleted before the directory
     * itself is removed. A missing path does nothing.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteFile(child.getAbsolutePath());
                    child.delete();
                }
            }
            file.delete();
        }
    }
    /**
     * A null context is rejected before anything else runs. After that, an empty path or empty
     * content returns false without touching the disk.
     */
    public static boolean writeText(String path, String content, Context context) {
        if (context == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        new StringBuilder (strings[2]).append (path).append (strings[3]).append (content).toString ();
        LogUtil.init();
        if (!TextUtils.isEmpty(path)) {
            try {
                if (TextUtils.isEmpty(content)) {
                    return false;
                }

                File f = new File(path);
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fos = null;
                try {
                    // Opening without append mode truncates the file, so any old content is
                    // replaced.
                    fos = new FileOutputStream(f);
                    fos.write(content.getBytes(strings[0]));
                    fos.flush();
                    return true;
                } finally {
                    if (fos != null)
                        fos.close();
                }
            } catch (IOException e) {
            	// An IOException gives false instead of propagating.
            	LogUtil.stop();
            }
        }
        return false;
    }

    /**
     * Unlike writeText, I/O errors propagate to the caller. The external directories are created
     * before the path and buffer are checked, so that step runs even when false is returned.
     */
    public static boolean writeBytes(String path, byte[] buf, Context context)
            throws IOException {
        StorageDirs.createExternalDirs(context);
        // An empty path or zero-length buffer returns false and creates no file.
        if (TextUtils.isEmpty(path) || (buf.length <= 0)) {
            return false;
        }

        File f = new File(path);
        if (!f.exists()) {
            f.createNewFile();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(buf);
            fos.flush();
            return true;
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    public static String getExtension(String filename) {
        if ((!StringUtils.isEmpty(filename))) {
            int dix = filename.lastIndexOf("");
            int length = filename.length();
            if ((dix > 0) && ((dix + 1) != length)) {
                return filename.substring(dix, filename.length());
            }
        }

        return "";
    }

    public static String getFileName(String fileNameAndPath) {
        if (StringUtils.isEmpty(fileNameAndPath)) {
            return "";
        }
        return fileNameAndPath.substring(fileNameAndPath.lastIndexOf("") + 1, fileNameAndPath.length());
    }
}
