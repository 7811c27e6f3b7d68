/*
 * Lists of item codes to request, one array per kind of query.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

public class queryFrame {
    public static byte[] queryAll={1,2,3,4,5};
    public static byte[] shuiya={1,2,3,4,5};
    public static byte[] jiaozhun={9,10,11};
}
