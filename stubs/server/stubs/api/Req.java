// Stand-in for the app's API server: one request's path, parameters and uploaded files.
package stubs.api;

import java.util.Map;

/**
 * The parameters of the query string and of the urlencoded or multipart body (list parameters such as
 * id[0], id[1] also stand joined by commas under their bare name), plus the loginId and userId headers
 * when no parameter of that name was sent.
 */
public class Req {
    public final String path;
    public final Map<String, String> params;
    public final Map<String, Upload> files;

    public Req(String path, Map<String, String> params, Map<String, Upload> files) {
        this.path = path;
        this.params = params;
        this.files = files;
    }

    /** The parameter, or null when it is absent. */
    public String p(String name) {
        return params.get(name);
    }

    /** The parameter, or def when it is absent or empty. */
    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.length() == 0 ? def : v;
    }

    /** The parameter as an int, or def when it is absent or no number. */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static class Upload {
        public String fileName;
        public byte[] bytes;

        public Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }
}
