// Stand-in for the Boxing media picker's ready-made screen (com.bilibili.boxing_impl): a plain list of
// the images in the device's MediaStore, newest first, with a camera entry on top when the config
// offers one. A tap picks the image; when the config has a crop option the picked image goes through
// BoxingCrop first. The activity then finishes with the result.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BoxingViewFragment extends Fragment {

    private static final int REQUEST_CROP = 1;
    private static final int REQUEST_CAMERA = 2;

    private BoxingConfig mConfig;
    private final List<String> mPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = requireArguments().getParcelable(Boxing.EXTRA_CONFIG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        loadImages(context);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFFFFFFFF);
        ListView list = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        list.setAdapter(new MediaAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hasCamera() && position == 0) {
                    openCamera();
                } else {
                    onPicked(mPaths.get(position - (hasCamera() ? 1 : 0)));
                }
            }
        });
        return root;
    }

    private boolean hasCamera() {
        return mConfig.getCameraRes() != 0;
    }

    private void loadImages(Context context) {
        mPaths.clear();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPicked(String path) {
        if (mConfig.getCropOption() != null) {
            BoxingCrop.getInstance().onStartCrop(requireContext(), this, mConfig.getCropOption(), path, REQUEST_CROP);
        } else {
            finishWith(path);
        }
    }

    private void finishWith(String path) {
        ArrayList<BaseMedia> medias = new ArrayList<>();
        medias.add(new BaseMedia(path));
        Activity activity = requireActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, medias));
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            Uri cropped = BoxingCrop.getInstance().onCropFinish(resultCode, data);
            if (cropped != null) {
                finishWith(new File(cropped.getPath()).getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            // Without an output Uri the camera app returns the photo as a small bitmap.
            Bitmap photo = data.getParcelableExtra("data");
            // This stub keeps only the small preview bitmap that the camera app returns and saves
            // it as a PNG in the picker's cache folder, whereas Boxing's own picker has the camera
            // app write the full-size photo straight to a file.
            String path = photo == null ? null : savePhoto(photo);
            if (path != null) {
                onPicked(path);
            }
        }
    }

    /** Writes the camera's photo into the picker's cache folder; its path, or null on failure. */
    private String savePhoto(Bitmap photo) {
        String dir = BoxingFileHelper.getCacheDir(requireContext());
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Rows: the camera entry (when offered), then one row per image: thumbnail and file name. */
    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(size / 8, size / 8, size / 8, size / 8);
                row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(context);
                name.setPadding(size / 6, 0, 0, 0);
                row.addView(name);
            }
            ImageView image = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            if (hasCamera() && position == 0) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setBackgroundColor(0xFF424242);
                image.setImageResource(mConfig.getCameraRes());
                name.setText("拍照");
            } else {
                String path = mPaths.get(position - (hasCamera() ? 1 : 0));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0);
                if (mConfig.getMediaPlaceHolderRes() != 0) {
                    image.setImageResource(mConfig.getMediaPlaceHolderRes());
                } else {
                    image.setImageDrawable(null);
                }
                BoxingMediaLoader.getInstance().displayThumbnail(image, path, size, size);
                name.setText(new File(path).getName());
            }
            return row;
        }
    }
}
