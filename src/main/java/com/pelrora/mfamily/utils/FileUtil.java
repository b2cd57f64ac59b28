/*
 * Static file helpers. They write debug logs into the app's private "debug_logs" directory, build
 * paths under internal and external storage, split names and extensions, zip a single file, read a
 * file's bytes with the zero bytes removed, and save a Retrofit/OkHttp response body to external
 * storage. Each method is independent and shares no state. The path helpers resolve against
 * MFamilyApplication.getInstance(), so the application must already be created.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelrora.mfamily.MFamilyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.ResponseBody;

/**
 * This class is used to store util methods for Files
 */

public class FileUtil {
    private static final String TAG = "s";

    private FileUtil() {
    }

    /**
     * Writes data plus a line break to the named file in the log directory, appending or
     * overwriting according to append. Returns the file, or null if any IOException occurred.
     */
    public static File writeLog(final String fileName, final String data, final boolean append) {
        File logFile = null;
        FileWriter writer;
        BufferedWriter bufferedWriter = null;

        try {
            logFile = new File(getLogDirectory(), fileName);
            // createNewFile just returns false when the file already exists, so the append case
            // still works.
            logFile.createNewFile();
            writer = new FileWriter(logFile, append);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(data);
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (final IOException e) {
            Log.e("FileUtil", "writeLog", e);
            logFile = null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (final IOException e) {
                    CrashLogger.logInfo("writeLog#close");
                }
            }
        }

        return logFile;
    }

    public static File getLogDirectory() {
        // getDir creates the private directory on first use; Android prefixes its name with
        // "app_".
        return MFamilyApplication.getInstance().getDir("debug_logs", Context.MODE_PRIVATE);
    }

    /**
     * Give full path to the file
     * @param fileName - name of file to get
     * @return - absolute path
     */
    public static String getFilesPath(String fileName) {
        return new File(MFamilyApplication.getInstance().getFilesDir(), fileName).getAbsolutePath();
    }

    public static boolean fileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Empty or null names are rejected before a File is built; otherwise the name is resolved
        // under the internal files directory.
        return new File(MFamilyApplication.getInstance().getFilesDir(), fileName).exists();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getInternalFilePath(String dirPath) {
        return new File(MFamilyApplication.getInstance().getFilesDir(), dirPath).getAbsolutePath();
    }

    public static String getExternalFilePath(String dirPath) {
        // Uses the root of external storage, not an app-specific directory.
        return new File(Environment.getExternalStorageDirectory(), dirPath).getAbsolutePath();
    }

    public static String getFileExtension(String file) {
        // With no dot, lastIndexOf gives -1 and the whole string is returned. For example,
        // "a.tar.gz" gives "gz" and "README" gives "README".
        int extensionStartIndex = file.lastIndexOf('.');
        return file.substring(extensionStartIndex + 1);
    }

    public static String getFileName(String file) {
        // Returns everything after the last '/'. For example, "/x/y/b.txt" gives "b.txt", and a
        // name with no slash is returned whole.
        int index = file.lastIndexOf("/");
        return file.substring(index + 1, file.length());
    }

    public static boolean renameFile(File oldFile, File newFile) {
        // Short-circuits, so renameTo is never attempted when the source is missing.
        return oldFile.exists() && oldFile.renameTo(newFile);

    }

    public static String generateFileName(String extension) {
        // There is no separator between the millis and the UUID. For example, "jpg" gives
        // "file_1700000000000" followed by a UUID and ".jpg".
        return "file_" + System.currentTimeMillis() + UUID.randomUUID() + "." + extension;
    }

    public static boolean isRegularFile(String fileName) {
        if (fileName == null) {
            return false;
        }

        File f = new File(fileName);
        return f.exists() && !f.isDirectory();
    }

    /**
     * Zips one file into a .zip next to it and returns the archive path, or null on a null input
     * or any exception.
     */
    public static String zipFile(String fileName, String destFileName) {
        if (fileName == null) {
            return null;
        }

        String result = null;
        BufferedInputStream bufferedInputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            final int BUFFER = 2048;

            if (destFileName != null) {
                // The text after the last dot is stripped from destFileName. For example, source
                // "/d/log.txt" with dest "report.txt" gives "/d/report.zip", and a null dest gives
                // "/d/log.txt.zip".
                if (destFileName.contains(".")) {
                    destFileName = destFileName.substring(0, destFileName.lastIndexOf("."));
                }
                result = new File(fileName).getParent() + "/" + destFileName + ".zip";
            } else {
                result = fileName + ".zip";
            }

            FileOutputStream zipOutputStream2 = new FileOutputStream(result);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(zipOutputStream2));

            byte data[] = new byte[BUFFER];

            String unmodifiedFilePath = fileName;

            Log.v("Compress", "Adding: " + fileName);
            FileInputStream fileInputStream = new FileInputStream(unmodifiedFilePath);
            bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER);
            // The entry is named by the source's base name only, so the archive holds no directory
            // structure.
            ZipEntry entry = new ZipEntry(fileName.substring(fileName.lastIndexOf("/") + 1));
            zipOutputStream.putNextEntry(entry);
            int count;
            while ((count = bufferedInputStream.read(data, 0, BUFFER)) != -1) {
                zipOutputStream.write(data, 0, count);
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        } finally {
            // Closing the ZipOutputStream also writes the archive's central directory; without it
            // the .zip would be incomplete.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (IOException e) {
                Log.e("FileUtils", "zip", e);
            }
        }

        return result;
    }

    //Reads binary file, dropping all zero bytes
    public static byte[] readFileBytes(String fileName) {
        // A null name returns this empty array. A read failure leaves the array allocated at the
        // file's length, so its zero bytes are then filtered out.
        byte[] byteArray = new byte[0];
        if (fileName == null) {
            return byteArray;
        }

        FileInputStream fileInputStream = null;
        try {
            File file = new File(fileName);
            byteArray = new byte[(int) file.length()];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(byteArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<Byte> byteList = new ArrayList<>();

        // Each byte widens to int here, and the non-zero ones are narrowed back. For example, {5,
        // 0, 7} becomes {5, 7}.
        for (int b : byteArray) {
            if (b != 0) {
                byteList.add((byte) b);
            }
        }

        byte[] newByteArray = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            newByteArray[i] = byteList.get(i);
        }
        return newByteArray;
    }

    /**
     * Streams the body into a file in a fixed media directory on external storage and reports the
     * result through the listener as well as the return value.
     */
    public static boolean downloadFile(ResponseBody body,
                                       String extension,
                                       FileDownloadListener fileDownloadListener) {
        try {
            File f = new File(getExternalFilePath("Examplecorp/media"));
            if (!f.exists()) {
                f.mkdirs();
            }
            // The file is named by the extension argument exactly as passed.
            File file = new File(f, extension);

            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] fileReader = new byte[4096];

                // OkHttp returns -1 when the length is unknown; the value is used only in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                is = body.byteStream();
                os = new FileOutputStream(file);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    os.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // The listener receives the absolute path before the stream is flushed and closed
                // in the finally block.
                fileDownloadListener.onSuccess(file.getAbsolutePath());

                // setReadable(true, false) makes the file readable by all users, not just the
                // owner.
                file.setReadable(true, false);

                os.flush();

                return true;
            } catch (IOException e) {
                fileDownloadListener.onFailure();
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // closing the streams failed
            fileDownloadListener.onFailure();
            return false;
        }
    }

    public static boolean isAvailable() {
        // Returns true unconditionally.
        return true;
    }
}
