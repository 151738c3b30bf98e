/*
 * Stores downloaded pulse effect files in a folder on external storage and reads them back as
 * pattern models. downloadFile places each file in Effect/<fileID>/<index>/, or for .bin files
 * directly in Effect/<fileID>/, writing a .temp file first and renaming it once the stream is
 * fully copied. getAllEffect walks that same layout and builds one PatternModel per index folder
 * from the image and video names it finds, while getBinFilePath finds the .bin in a fileID folder.
 * The delete methods remove either the whole download root or everything except one kept folder.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.os.Environment;

import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class EffectFileHelper {

    private static final EffectFileHelper UNIQUE_INSTANCE = new EffectFileHelper();
    /**
     * Resolved once when the class loads, so a later change of storage location is not picked up.
     */
    private static final String SD_CARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private static final String EFFECT_PATH = SD_CARD_PATH + "/JBL/Effect/";
    private static final String DOWNLOAD_FILE_PATH = SD_CARD_PATH + "/JBL/";
    /**
     * Result of the last getAllEffect call; null until then, and also null when a scan found
     * entries but built no patterns.
     */
    private List<PatternModel> adapterEffectInfos = null;

    private EffectFileHelper() {
    }

    public static EffectFileHelper getInstance() {
        return UNIQUE_INSTANCE;
    }

    /**
     * Removes the entire download root, the Effect folder included.
     */
    public static void deleteJBLFiles() {
        File deleteFile = new File(DOWNLOAD_FILE_PATH);
        deleteFolder(deleteFile);
    }

    /**
     * Depth-first: children go first because File.delete fails on a directory that still has
     * entries; an empty or unlistable directory is deleted at once.
     */
    private static void deleteFolder(File deleteFile) {
        if (deleteFile.isFile()) {
            deleteFile.delete();
        } else {
            File[] childFile = deleteFile.listFiles();
            if (childFile == null || childFile.length == 0) {
                deleteFile.delete();
                return;
            }
            for (File f : childFile) {
                deleteFolder(f);
            }
            deleteFile.delete();
        }
    }

    /**
     * Works like deleteFolder but leaves newVersion's subtree alone; because that folder survives,
     * each of its ancestor directories stays non-empty, their delete calls fail, and the kept path
     * remains intact. A path that is neither a file nor a directory is left untouched.
     */
    public void RecursionDeleteFile(File file, File newVersion) {
        if (file.isFile()) {
            file.delete();
            return;
        } else {
            if (file.isDirectory()) {
                if(file.getAbsolutePath().equals(newVersion.getAbsolutePath())) {
                    return;
                }

                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    RecursionDeleteFile(f, newVersion);
                }
                file.delete();
            }
        }
    }

    public boolean downloadFile(String fileID, String downloadurls) {
        // downloadurls holds the URL and the pattern index joined by a bar; the part after the
        // first bar must parse as an integer, and a value with no bar throws here.
        String[] info = downloadurls.split("\\|");
        String downloadurl = info[0];
        int index = Integer.parseInt(info[1]);

        File fileDir = new File(EFFECT_PATH + fileID);
        // The canonical-path check rejects a fileID that resolves outside the Effect folder, for
        // example one containing "../".
        if (!isWithinFolder(new File(EFFECT_PATH), fileDir)) {
            return false;
        }
        if (!fileDir.exists()) {

            if (!fileDir.mkdirs()) {
                return false;
            }
        }

        // The last path segment of the URL becomes the local name, e.g. a URL ending in
        // /Wave_Calm-Ambient.png gives Wave_Calm-Ambient.png.
        String fileName = getEffectFileName(downloadurl);

        File saveFileTemp = null;
        File saveFile = null;
        // Images and videos go into a subfolder named after the index, so index 3 gives
        // Effect/<fileID>/3/; .bin files stay in the fileID folder, where getBinFilePath looks for
        // them.
        if (!fileName.endsWith(".bin")) {
            File effectDetailDir = new File(fileDir, index+"");
            if (!effectDetailDir.exists()) {
                effectDetailDir.mkdir();
            }
            saveFileTemp = new File(effectDetailDir, fileName + ".temp");
            saveFile = new File(effectDetailDir, fileName);
        } else {
            saveFileTemp = new File(fileDir, fileName + ".temp");
            saveFile = new File(fileDir, fileName);

        }

        // Repeats the containment check because the name taken from the URL could itself resolve
        // outside, for example if it is "..".
        if (!isWithinFolder(fileDir, saveFile) || !isWithinFolder(fileDir, saveFileTemp)) {
            return false;
        }

        // Only the final name counts as done; a leftover .temp from an interrupted copy does not,
        // so the download runs again and overwrites it.
        if (saveFile.exists()) {
            return true;
        }

        InputStream inputstream = null;
        FileOutputStream outputstream = null;
        try {
            URL url = new URL(downloadurl);

            inputstream = url.openStream();
            outputstream = new FileOutputStream(saveFileTemp);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // Stays true only if both streams opened and the copy loop reached end of stream without
        // an I/O error.
        boolean result = true;
        if (inputstream != null && outputstream != null) {
            int tempInt = -1;
            byte[] buf = new byte[1024];
            try {
                while ((tempInt = inputstream.read(buf)) != -1) {
                    outputstream.write(buf, 0, tempInt);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                try {
                    inputstream.close();
                    outputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // At least one stream failed to open; whichever one did open is closed, and the
            // download reports false.
            try {
                if (inputstream != null) {
                    inputstream.close();
                }

                if (outputstream != null) {
                    outputstream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = false;
        }

        // Strips the trailing ".temp" to get the same path as saveFile; the rename's success
        // becomes the method's result.
        if (result) {
            String absPathFile = saveFileTemp.getAbsolutePath();
            int index1 = absPathFile.lastIndexOf(".temp");
            absPathFile = absPathFile.substring(0, index1);
            File desFile = new File(absPathFile);
            result = saveFileTemp.renameTo(desFile);
        }

        return result;
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test, and
     * appending the separator keeps a sibling such as EffectX from matching Effect. An I/O error
     * counts as outside.
     */
    private static boolean isWithinFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the text after the last slash, the whole string when there is none, and null for a
     * null or empty URL.
     */
    private String getEffectFileName(String downloadurl) {
        String fileName = null;
        int index;
        if (downloadurl != null && !downloadurl.equals("")) {
            fileName = downloadurl;
            index = downloadurl.lastIndexOf("/");
            if (index != -1) {
                fileName = downloadurl.substring(index + 1, downloadurl.length());
            }
        }
        return fileName;
    }

    /**
     * Rescans storage on every call and keeps the result in the shared field.
     */
    public List<PatternModel> getAllEffect(Context context) {
        adapterEffectInfos = getAllEffectFromFiles();
        return adapterEffectInfos;
    }

    /**
     * Walks Effect/<fileID>/<index>/; plain files at the second level, such as .bin files, are
     * skipped because listFiles returns null for them. Returns an empty list when the Effect
     * folder is missing or empty, but null when it has entries yet no index folder held any file.
     */
    private List<PatternModel> getAllEffectFromFiles() {

        List<PatternModel> adapterEffectInfos = new ArrayList<PatternModel>();

        File file = new File(EFFECT_PATH);

        if (file.exists()) {

            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return adapterEffectInfos;
            }

            for (int i = 0; i < files.length; i++) {
                File[] subfiles = files[i].listFiles();
                if (subfiles == null || subfiles.length <= 0) {
                    continue;
                }

                for (int j = 0; j < subfiles.length; j++) {
                    File[] detailFiles = subfiles[j].listFiles();
                    if (detailFiles == null || detailFiles.length <= 0) {
                        continue;
                    }

                    PatternModel adapterEffectInfo = new PatternModel();
                    // The index folder's name must be an integer, or parsing throws.
                    adapterEffectInfo.index = Integer.parseInt(subfiles[j].getName());
                    for (int k = 0; k < detailFiles.length; k++) {

                        File detailFile = detailFiles[k];
                        if (detailFile.getName().endsWith(".png")) {
                            // Names containing "-Circle@2x" fill the lower image path and any
                            // other .png fills the top path; a later file of either kind
                            // overwrites an earlier one.
                            if (detailFile.getName().contains("-Circle@2x")) {
                                adapterEffectInfo.drawableDownPath = detailFile.getAbsolutePath();
                            } else {
                                adapterEffectInfo.drawableTopPath = detailFile.getAbsolutePath();
                            }
                            String imageName = detailFile.getName().replace(".png", "");
                            int index = imageName.lastIndexOf("_");
                            imageName = imageName.substring(index + 1, imageName.length());
                            if (imageName.contains("-")) {
                                String name[] = imageName.split("-");
                                adapterEffectInfo.title = name[0];
                                adapterEffectInfo.type = name[1];
                            }

                        } else if (detailFile.getName().endsWith(".mp4")) {
                            adapterEffectInfo.mp4Location = detailFile.getAbsolutePath();
                        }
                    }

                    adapterEffectInfos.add(adapterEffectInfo);

                }
            }
            if (adapterEffectInfos.size() <= 0) {
                adapterEffectInfos = null;
            }

        }
        return adapterEffectInfos;

    }

    /**
     * Looks only at the direct children of Effect/<path> and returns the first .bin in listing
     * order; returns null when the folder is missing or holds no .bin file.
     */
    public String getBinFilePath(String path) {
        File file = new File(EFFECT_PATH + path);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {

                if (files[i].getName().endsWith(".bin")) {
                    return files[i].getAbsolutePath();
                }
            }
            return null;
        }
        return null;
    }


}
