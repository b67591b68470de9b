/*
 * Builds a tariff description from a JSON object with two arrays. "list" becomes TypeCountries
 * entries, each with a type, a name and a list of country strings. "tariff" becomes ListTariff
 * entries, each holding the BodyTariff content blocks from its "contenido" array. Parsing uses
 * getJSONArray and getJSONObject, which throw JSONException on a missing key. The single catch
 * then stops all further parsing, and the lists keep whatever was added before the failure.
 */
package com.fs.android.mvstrv.library.classes;

import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tariff implements FsInterfaceData {

    /**
     * Not read from the JSON; it stays null unless setStatus is called.
     */
    private String status;
    private ArrayList<TypeCountries> list       = new ArrayList<TypeCountries>();
    private ArrayList<ListTariff> tariff        = new ArrayList<ListTariff>();

    public Tariff(JSONObject jsonTariff){
        try {
            if (jsonTariff != null) {

                // Both arrays are fetched before either loop runs, so a missing "tariff" key
                // throws before "list" is parsed and leaves both lists empty.
                JSONArray jsonArrayList = jsonTariff.getJSONArray("list");
                JSONArray jsonArrayListTariff = jsonTariff.getJSONArray("tariff");

                if (jsonArrayList != null) {
                    for (int i=0;i<jsonArrayList.length();i++){
                        JSONObject json = jsonArrayList.getJSONObject(i);
                        ArrayList<String> arrayCountries = new ArrayList<>();
                        if (json != null) {
                            // optInt gives 0 for a missing "type" and optString gives "" for a
                            // missing "name".
                            int type = json.optInt("type");
                            String name = json.optString("name");
                            // A missing "countries" throws here, ending parsing of the remaining
                            // "list" entries and of the whole "tariff" array.
                            JSONArray countries = json.getJSONArray("countries");
                            if (countries != null) {
                                for (int j = 0;j<countries.length();j++){
                                    arrayCountries.add(countries.getString(j));
                                }
                                TypeCountries typeCountries = new TypeCountries(type,name,arrayCountries);
                                list.add(typeCountries);
                            }
                        }
                    }
                }

                if (jsonArrayListTariff != null) {
                    for (int i = 0;i<jsonArrayListTariff.length();i++){
                        JSONObject json = jsonArrayListTariff.getJSONObject(i);
                       ArrayList<BodyTariff> bodyTariffs = new ArrayList<>();
                        if (json != null){
                            int type = json.optInt("type");
                            // A missing "contenido" throws here; ListTariff entries added before
                            // it remain in tariff.
                            JSONArray contenido = json.getJSONArray("contenido");
                            if (contenido != null){
                                for (int j=0;j<contenido.length();j++){
                                JSONObject bodyJson = contenido.getJSONObject(j);
                                    if (bodyJson != null) {
                                        String title = bodyJson.optString("title");
                                        String body = bodyJson.optString("body");
                                        String color = bodyJson.optString("color");
                                        String background = bodyJson.optString("background");
                                        // "open" is read as an int and defaults to 0 when absent.
                                        int open = bodyJson.optInt("open");
                                        // Arguments go in the order title, body, color,
                                        // background, matching the BodyTariff constructor's
                                        // parameters rather than its field order.
                                        BodyTariff bodyObj = new BodyTariff(title,body,color, background, open);
                                        bodyTariffs.add(bodyObj);
                                    }
                                }
                            }
                            // Added even when "contenido" is empty, giving a ListTariff with an
                            // empty block list.
                            ListTariff listTariff = new ListTariff(type, bodyTariffs);
                            tariff.add(listTariff);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; construction still completes, with the partly filled
            // lists.
            e.printStackTrace();
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<TypeCountries> getList() {
        return list;
    }

    public void setList(ArrayList<TypeCountries> list) {
        this.list = list;
    }

    public ArrayList<ListTariff> getTariff() {
        return tariff;
    }

    public void setTariff(ArrayList<ListTariff> tariff) {
        this.tariff = tariff;
    }

    /**
     * Inner, non-static classes, so each instance needs an enclosing Tariff, which the constructor
     * supplies.
     */
    public class ListTariff {
        private int type;
        private ArrayList<BodyTariff> arrayTariff   = new ArrayList<>();

        public ListTariff(int type, ArrayList<BodyTariff> arrayTariff) {
            this.type = type;
            // Stores the given list itself, so the list built in the Tariff constructor becomes
            // this object's list.
            this.arrayTariff = arrayTariff;
        }

        public ArrayList<BodyTariff> getArrayTariff() {
            return arrayTariff;
        }

        public void setArrayTariff(ArrayList<BodyTariff> arrayTariff) {
            this.arrayTariff = arrayTariff;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public class BodyTariff{
        private String title;
        private String body;
        private String background;
        private String color;
        private int open;

        public BodyTariff(String title, String body, String color, String background, int open) {
            this.title = title;
            this.body = body;
            this.background = background;
            this.color = color;
            this.open = open;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }

    public class TypeCountries {
        private int type;
        private String name;
        private ArrayList<String> arrayCountries   = new ArrayList<>();

        public TypeCountries(int type, String name,ArrayList<String> arrayCountries) {
            this.type = type;
            this.name = name;
            // Copies the elements into its own list, so later changes to the passed list do not
            // show here; setArrayCountries, by contrast, stores the given list as it is.
            this.arrayCountries.addAll(arrayCountries);
        }

        public ArrayList<String> getArrayCountries() {
            return arrayCountries;
        }

        public void setArrayCountries(ArrayList<String> arrayCountries) {
            this.arrayCountries = arrayCountries;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
