package selmefen;

/**
 * String helpers shared by the HDF-EOS2 and HDF-EOS5 object models.
 */
public class HEUtilities {

    public HEUtilities() {
    }

    /**
     * Splits a separated list, such as "XDim,YDim" on ',' or "Geo/Data" on '/', into exactly n
     * strings: missing entries are empty strings, entries past n are dropped.
     */
    public String[] getSeparateStrings(String list, char separator, long n) {
        String[] result = new String[(int) n];
        int start = 0;
        for (int i = 0; i < result.length; i++) {
            if (list == null || start > list.length()) {
                result[i] = "";
                continue;
            }
            int end = list.indexOf(separator, start);
            if (end < 0) {
                end = list.length();
            }
            result[i] = list.substring(start, end);
            start = end + 1;
        }
        return result;
    }
}
