/*
 * One shared instance holds the config, and the result fragment reads it again when the chooser
 * answers.
 */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for gallerypick's GalleryPick (not served). Instead of the library's own gallery screen
 * it opens the system's image chooser (several images when the config allows it, at most
 * maxSize), copies each chosen image into the config's filePath under the app's files folder and
 * reports those files' paths to the config's IHandlerCallBack. The camera and crop settings of
 * the config are not offered by the system chooser.
 */
public class GalleryPick {

    private static final String FRAGMENT_TAG = "GalleryPickFragment";
    private static final GalleryPick INSTANCE = new GalleryPick();

    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    /**
     * In this stub selectedPaths is ignored, so nothing is preselected. Without a config, or from
     * an activity that is not a FragmentActivity, it returns before onStart and the callback hears
     * nothing.
     */
    public void open(Activity activity, List<String> selectedPaths) {
        if (galleryConfig == null || !(activity instanceof FragmentActivity)) {
            return;
        }
        IHandlerCallBack callBack = galleryConfig.getIHandlerCallBack();
        if (callBack != null) {
            callBack.onStart();
        }
        PickFragment fragment = new PickFragment();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNow();
        fragment.pick(galleryConfig.isMultiSelect());
    }

    /** Headless fragment that starts the chooser and receives its result. */
    public static class PickFragment extends Fragment {

        private static final int REQUEST_PICK = 0x4750;

        void pick(boolean multiple) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            GalleryConfig config = GalleryPick.getInstance().getGalleryConfig();
            IHandlerCallBack callBack = config == null ? null : config.getIHandlerCallBack();
            if (callBack != null) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callBack.onCancel();
                } else {
                    try {
                        callBack.onSuccess(copyPicked(config, data));
                    } catch (Exception e) {
                        callBack.onError();
                    }
                }
                callBack.onFinish();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private List<String> copyPicked(GalleryConfig config, Intent data) throws Exception {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = config.isMultiSelect() ? config.getMaxSize() : 1;
            File dir = new File(requireContext().getFilesDir(), config.getFilePath());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < uris.size() && i < max; i++) {
                // Each copy is named from the current time and its index with a .jpg ending,
                // whatever format the picked image has.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                InputStream in = requireContext().getContentResolver().openInputStream(uris.get(i));
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (in != null && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    if (in != null) {
                        in.close();
                    }
                }
                paths.add(file.getAbsolutePath());
            }
            return paths;
        }
    }
}
