/*
 * Input filter that keeps the UTF-8 byte length of the edited text within the owning AdEditText's
 * remainingBytes. Each pass builds the would-be text and measures it, then shortens the inserted
 * text from its end until it fits.
 */
package bririnor.isentech.com.bririnor.weight;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

class ByteLengthFilter implements InputFilter {
    final AdEditText editText;

    ByteLengthFilter(AdEditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence res = source;
        boolean needCut = true;
        try {
            do {
                // Builds the full result of the edit, so the check covers both existing text and
                // the insertion.
                Spanned newText = new SpannableStringBuilder(dest).replace(dstart, dend, res.subSequence(start, end));
                int len = newText.toString().getBytes("utf-8").length;
                // Example: 30 bytes present, limit 32, typing "中" (3 bytes) gives 33, so the
                // insertion is cut to nothing and 30 bytes remain.
                needCut = len > editText.remainingBytes;
                if (needCut) {
                    /*不能截取unicode后面的"\udbb9\udef9"*/
                    boolean cutPair = (end > 1 && editText.isSpecialChar(res.charAt(end - 1)));
                    if (cutPair) {
                        end = end - 2;
                    } else {
                        end = end - 1;
                    }
                    res = res.subSequence(start, end);
                }
            } while (needCut);
        } catch (UnsupportedEncodingException e) {
            res = "Exception";
        }
        return res;
    }
}
