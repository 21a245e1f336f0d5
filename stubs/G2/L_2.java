// Stand-in for OkHttp's Response (shrunk G2.L_2): status code, message, headers of a finished HTTP exchange.
package G2;

import java.util.List;
import java.util.Map;

public final class L_2 {
    public final String c;
    public final int d;
    public final Headers f;

    public L_2(int code, String message, Map<String, List<String>> headers) {
        this.d = code;
        this.c = message;
        this.f = new Headers(headers);
    }

    /** True for a 2xx status. */
    public final boolean i() {
        return d >= 200 && d < 300;
    }

    /** Response headers, looked up without regard to case. */
    public static final class Headers {
        private final Map<String, List<String>> map;

        Headers(Map<String, List<String>> map) {
            this.map = map;
        }

        public final String a(String name) {
            if (map == null) {
                return null;
            }
            for (Map.Entry<String, List<String>> e : map.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }
}
