/*
 * Reads the "data" array of a JSON object and, for each entry that has an "images" object with a
 * "large" image, collects that image's "url" into imageUrls. decodeArray builds one instance per
 * element of a JSON array and returns them all in a list, which is empty when the input is null or
 * empty.
 */
package com.fs.android.mvstrv.library.classes;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosTripAdvisor implements FsInterfaceData {

    /**
     * Overwritten on every matching entry, so after construction it holds the last URL added to
     * imageUrls, or null if no entry matched.
     */
    private String large;

    private ArrayList<String> imageUrls = new ArrayList<>();


    public PhotosTripAdvisor(JSONObject jsonObj) {
        JSONArray photoAll = jsonObj.optJSONArray("data");
        if (photoAll != null) {
            JSONObject photoObj;
            JSONObject objImages;
            for (int i = 0; i < photoAll.length(); i++) {
                photoObj = photoAll.optJSONObject(i);
                objImages = photoObj.optJSONObject("images");
                // Entries without "images" or without "large" are skipped, so imageUrls can be
                // shorter than "data"; a "large" object with no "url" adds "" because optString
                // defaults to empty.
                if (objImages!= null && objImages.optJSONObject("large") != null) {
                    large = objImages.optJSONObject("large").optString("url");
                imageUrls.add(large);
                }
            }
        }
    }


    public static ArrayList<PhotosTripAdvisor> decodeArray(JSONArray locObjs) {
        ArrayList<PhotosTripAdvisor> locations = new ArrayList<PhotosTripAdvisor>();

        PhotosTripAdvisor locItem;

        // A null or zero-length array returns the empty list rather than null.
        if (locObjs != null && locObjs.length() > 0) {
            final int size = locObjs.length();
            for (int i = 0; i < size; i++) {
                locItem = new PhotosTripAdvisor(locObjs.optJSONObject(i));
                if (locItem != null) {
                    locations.add(locItem);
                }
            }
            return locations;
        } else {
            return locations;
        }
    }


    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
