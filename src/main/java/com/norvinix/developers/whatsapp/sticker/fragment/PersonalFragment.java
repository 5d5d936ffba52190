/*
 * Lists the device's images grouped by folder. onCreateView only inflates the layout and finds the
 * RecyclerView. onResume calls initDefine whenever that list has no adapter, and initDefine, once
 * Utils.isCheckPermission passes, builds the groups with getImages and binds them through a
 * PersonalStickerAdapter. getImages walks a MediaStore cursor, newest first, and appends each
 * image path to the ModelSdCardImages entry whose folder name matches, creating an entry for each
 * folder not yet seen.
 */
package com.norvinix.developers.whatsapp.sticker.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.PersonalStickerAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.SeparatorDecoration;
import com.norvinix.developers.whatsapp.sticker.model.ModelSdCardImages;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class PersonalFragment extends Fragment {

    View viewPersonal;
    RecyclerView rvSdSticker;
    PersonalStickerAdapter personalStickerAdapter;
    /**
     * This single list is what getImages returns and what the adapter receives, so it is shared
     * across calls rather than rebuilt.
     */
    ArrayList<ModelSdCardImages> al_images = new ArrayList<>();
    Context context;
    ArrayList<ModelSdCardImages> gridItems;
    boolean boolean_folder;

    public PersonalFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewPersonal = inflater.inflate(R.layout.fragment_personal, container, false);

        context = viewPersonal.getContext();

        // No adapter is set here; onResume binds one later, and it relies on this lookup having
        // already run.
        rvSdSticker = viewPersonal.findViewById(R.id.rvSdSticker);

        return viewPersonal;
    }

    private void initDefine() {

        // Without permission nothing is bound, so the list stays without an adapter and the next
        // onResume tries again.
        if (Utils.isCheckPermission(context)) {
            gridItems = getImages();
            rvSdSticker.setNestedScrollingEnabled(true);
            LinearLayoutManager llManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
            rvSdSticker.setLayoutManager(llManager);
            SeparatorDecoration decoration = new SeparatorDecoration(context, this.context.getResources().getColor(R.color.colorDivider), 10f);
            rvSdSticker.addItemDecoration(decoration);
            personalStickerAdapter = new PersonalStickerAdapter(context, gridItems);
            rvSdSticker.setAdapter(personalStickerAdapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A view made again, after the pager dropped the old one, gets its list too.
        if (rvSdSticker.getAdapter() == null){
            initDefine();
        }


    }

    public ArrayList<ModelSdCardImages> getImages() {

        // The list and the match flag are fields reused by every call, so they are reset first to
        // avoid duplicate or lost folders.
        al_images.clear();
        boolean_folder = false;

        // Index of the matching folder entry; it is read only when boolean_folder is true.
        int int_position = 0;
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Sorted by DATE_TAKEN descending. For example, rows a (Camera), b (Downloads), c
        // (Camera), newest first, give [Camera: a, c] and [Downloads: b], so folders appear in the
        // order of their newest image.
        cursor = context.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC" );
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // Group image paths by their bucket (folder) name
        while (cursor.moveToNext()) {
            try {
                absolutePathOfImage = cursor.getString(column_index_data);

                Log.e("Column", absolutePathOfImage);
                Log.e("Folder", cursor.getString(column_index_folder_name));

                // Linear scan of the existing entries: a mismatch sets the flag false and a match
                // sets it true and stops the scan. For the first row the list is empty, so the
                // loop does not run and the flag keeps the false set at the top of the method.
                for (int i = 0; i < al_images.size(); i++) {
                    if (al_images.get(i).getStr_folder()
                            .equals(cursor.getString(column_index_folder_name))) {
                        boolean_folder = true;
                        int_position = i;
                        break;
                    } else {
                        boolean_folder = false;
                    }
                }


                if (boolean_folder) {

                    // The folder's current paths are copied into a fresh list, the new path is
                    // appended, and that list replaces the old one, so each image rebuilds its
                    // folder's whole list.
                    ArrayList<String> al_path = new ArrayList<>();
                    al_path.addAll(al_images.get(int_position).getAl_imagepath());
                    al_path.add(absolutePathOfImage);
                    al_images.get(int_position).setAl_imagepath(al_path);

                } else {
                    ArrayList<String> al_path = new ArrayList<>();
                    al_path.add(absolutePathOfImage);
                    ModelSdCardImages obj_model = new ModelSdCardImages();
                    obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                    obj_model.setAl_imagepath(al_path);

                    al_images.add(obj_model);

                }
            } catch (Exception e) {
                // An exception on one row is printed and only that row is skipped; the loop goes
                // on with the next row.
                e.printStackTrace();
            }
        }
        // Closed only after the whole cursor has been read; the grouped list stays in the field
        // after the cursor is gone.
        cursor.close();

        return al_images;
    }

}
