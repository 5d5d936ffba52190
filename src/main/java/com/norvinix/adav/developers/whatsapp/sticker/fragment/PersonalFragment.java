/*
 * Lists the device's external images grouped into folders in a vertical RecyclerView. onCreateView
 * only inflates the layout and finds the list; onResume calls initDefine while the list has no
 * adapter. initDefine, when Utils.isCheckPermission passes, reads MediaStore through getImages and
 * attaches a PersonalStickerAdapter. getImages yields one ModelSdCardImages per bucket name, each
 * holding that folder's image paths.
 */
package com.norvinix.adav.developers.whatsapp.sticker.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinix.adav.developers.whatsapp.sticker.adapter.PersonalStickerAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.SeparatorDecoration;
import com.norvinix.developers.whatsapp.sticker.model.ModelSdCardImages;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class PersonalFragment extends Fragment {

    View viewPersonal;
    Context context;
    ArrayList<ModelSdCardImages> gridItems;
    RecyclerView rvSdSticker;
    PersonalStickerAdapter personalStickerAdapter;
    ArrayList<ModelSdCardImages> al_images = new ArrayList<>();
    /**
     * Match flag for the current cursor row: true when an earlier entry already has the row's
     * bucket name.
     */
    boolean boolean_folder;

    public PersonalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewPersonal = inflater.inflate(R.layout.fragment_personal, container, false);
        context = viewPersonal.getContext();
        rvSdSticker = (RecyclerView) viewPersonal.findViewById(R.id.rvSdSticker);
        return viewPersonal;
    }

    private void initDefine() {

        // Without permission no adapter is set, so the next onResume tries again.
        if (Utils.isCheckPermission(context)) {
            gridItems = getImages();
            rvSdSticker.setNestedScrollingEnabled(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSdSticker.setLayoutManager(linearLayoutManager);
            SeparatorDecoration separatorDecoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.colorDivider), 10);
            rvSdSticker.addItemDecoration(separatorDecoration);

            personalStickerAdapter = new PersonalStickerAdapter(context, gridItems);
            rvSdSticker.setAdapter(personalStickerAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list without an adapter was never built, or is a view made again after the pager
        // dropped the old one. Once it is built, later resumes do not reload images.
        if (rvSdSticker.getAdapter() == null)
            initDefine();
    }

    // Groups all external images by their bucket (folder) name, newest first.
    public ArrayList<ModelSdCardImages> getImages() {
        // al_images and the match flag are fields reused across calls. Resetting them stops
        // duplicate or lost folders, and the same list object is returned.
        al_images.clear();
        boolean_folder = false;
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest DATE_TAKEN first, so each folder's paths run newest to oldest and folders appear
        // in the order of their newest image.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // No selection or arguments, so every external image row comes back with only its path and
        // bucket name.
        Cursor imagecursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, orderBy);


        // Index of the matched folder; only read when boolean_folder is true.
        int int_position = 0;
        int image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int bucket_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (imagecursor.moveToNext()) {

            try {
                String absolutePathOfImage = imagecursor.getString(image_column_index);
                Log.e("Column", absolutePathOfImage);
                Log.e("Folder", imagecursor.getString(bucket_column_index));


                // Linear search over the folders found so far: each miss sets the flag false, and
                // a match breaks with it true. On the first row the list is empty, the loop is
                // skipped, and the earlier reset to false makes a new folder.
                for (int i = 0; i < al_images.size(); i++) {
                    if (al_images.get(i).getStr_folder().equals(imagecursor.getString(bucket_column_index))) {
                        boolean_folder = true;
                        int_position = i;
                        break;
                    } else {
                        boolean_folder = false;
                    }
                }


                if (boolean_folder) {

                    // Copies the folder's paths, appends this one and sets the copy back, e.g.
                    // Camera holding [a, b] becomes [a, b, c].
                    ArrayList<String> al_path = new ArrayList<>();
                    al_path.addAll(al_images.get(int_position).getAl_imagepath());
                    al_path.add(absolutePathOfImage);
                    al_images.get(int_position).setAl_imagepath(al_path);

                } else {
                    // First image for this bucket name: a new entry with a one-path list is
                    // appended.
                    ArrayList<String> al_path = new ArrayList<>();
                    al_path.add(absolutePathOfImage);
                    ModelSdCardImages obj_model = new ModelSdCardImages();
                    obj_model.setStr_folder(imagecursor.getString(bucket_column_index));
                    obj_model.setAl_imagepath(al_path);
                    al_images.add(obj_model);
                }
            } catch (Exception e) {
                // An exception on one row skips only that row; the loop continues with the next.
                e.printStackTrace();
            }

        }
        imagecursor.close();

        return al_images;
    }

}
