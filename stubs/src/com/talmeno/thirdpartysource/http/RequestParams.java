// Stand-in for the repackaged loopj android-async-http RequestParams (com.loopj.android.http, under
// com.talmeno.thirdpartysource): form fields and files of one request.
package com.talmeno.thirdpartysource.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, Object> fields = new LinkedHashMap<>();
    boolean useJsonStreamer;

    /** true: the fields go out as one JSON object. */
    public void setUseJsonStreamer(boolean useJsonStreamer) {
        this.useJsonStreamer = useJsonStreamer;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) fields.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        put(key, file, null);
    }

    public void put(String key, File file, String contentType) throws FileNotFoundException {
        if (file == null || !file.exists()) throw new FileNotFoundException(String.valueOf(file));
        // The content type is ignored, while the library sends it as the part's type.
        fields.put(key, file);
    }

    public void add(String key, String value) {
        // Replaces the value like put, while the library's add keeps every value of a repeated
        // key.
        put(key, value);
    }

    public boolean has(String key) {
        return fields.containsKey(key);
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet())
            b.append(b.length() > 0 ? "&" : "").append(AsyncHttpClient.enc(e.getKey())).append('=').append(AsyncHttpClient.enc(String.valueOf(e.getValue())));
        return b.toString();
    }
}
