/*
 * Maps a channel or list name to a two-letter language or country code by testing prefixes,
 * suffixes and substrings, and returns null when nothing matches. The blocks run one after another
 * with no early return, so a later match overwrites an earlier one. The country-word checks at the
 * end therefore take priority over the code prefixes above them.
 */
package dv.tv.babel.sys.ent;

public class Utils {


    /**
     * nombre must not be null, since startsWith is called on it directly; all tests are
     * case-sensitive, so "es news" matches none of the ES prefixes.
     */
    public static String getidioma(String nombre){
       String cod=null;

       // Example: "[ES] Noticias" matches the "[ES]" prefix and yields ES, unless a later block
       // also matches.
       if(nombre.startsWith("ES")||nombre.startsWith("[ES]")||nombre.startsWith("SP ")||nombre.startsWith("SP_")||nombre.startsWith("SP:")||nombre.contains("españa")||nombre.endsWith("-es")||nombre.contains("|ES|"))
        {
            cod="ES";
        }
       if(nombre.startsWith("PT")||nombre.startsWith("[PT]")||nombre.startsWith("PT ")||nombre.startsWith("PT_")||nombre.endsWith("-pt")||nombre.contains("|PT|"))
        {
            cod="PT";
        }

       if(nombre.startsWith("DE")||nombre.startsWith("[DE]")||nombre.startsWith("DE ")||nombre.startsWith("DE_")||nombre.endsWith("-de")||nombre.contains("|DE|"))
       {
           cod="DE";
       }

       if(nombre.startsWith("FR")||nombre.startsWith(" FR")||nombre.startsWith("FR:")||nombre.startsWith("[FR]")||nombre.startsWith("FR ")||nombre.startsWith("FR_")||nombre.endsWith("-fr")||nombre.contains("|FR|"))
       {
           cod="FR";
       }

       if(nombre.startsWith("IT")||nombre.startsWith("[IT]")||nombre.startsWith("IT ")||nombre.startsWith("IT_")||nombre.endsWith("-it")||nombre.contains("|IT|"))
       {
           cod="IT";
       }

       if(nombre.startsWith("UK")||nombre.startsWith("[UK]")||nombre.startsWith("UK ")||nombre.startsWith("UK_")||nombre.endsWith("-uk")||nombre.contains("|UK|"))
       {
           cod="UK";
       }

       // Because contains("usa") is tested after the UK block, "UK usa" first becomes UK and then
       // ends as US.
       if(nombre.startsWith("US")||nombre.startsWith("[US]")||nombre.startsWith("US ")||nombre.startsWith("US_")||nombre.contains("usa")||nombre.endsWith("-us")||nombre.contains("|US|"))
       {
           cod="US";
       }

       // Example: "FR mexico" is set to FR by the prefix test, then overwritten to ES here because
       // it contains "mexico".
       if(nombre.contains("mexico")||nombre.contains("argentina")||nombre.contains("cuba")||nombre.contains("latino")||nombre.contains("chile")||nombre.contains("colombia")||nombre.contains("venezuela")||nombre.contains("españa"))
       {
           cod="ES";
       }

       if(nombre.contains("brasil")||nombre.contains("portugal"))
       {
           cod="PT";
       }
       // Both words must appear anywhere in the name, and as the last test this overrides every
       // earlier result.
       if(nombre.contains("reino")&&nombre.contains("unido"))
       {
           cod="UK";
       }

       // Null means no rule matched, so callers must handle a missing code.
       return cod;
    }




}
