/*
 * An EditText that draws an optional head label inside its left padding, a grey line along its
 * bottom edge and a right-hand icon that changes with whether the field is empty. Taps in the
 * right-most 60 pixels either clear the text or pass the trimmed text to a DeleteClickListener.
 * Input is capped by a ByteLengthFilter that reads remainingBytes. setHeadText lowers
 * remainingBytes by the head text length and re-sets the text so the filter runs again. onMeasure
 * and onSizeChanged record the size that onDraw uses for the line and for centring the label.
 */
package bririnor.isentech.com.bririnor.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.util.CommonUtil;

public class AdEditText extends EditText {

    private final String tag = "AdEditText";
    private final String charset = "utf-8";

    private Paint textPaint, linePaint;
    private int viewWidth, viewHeight;
    private String headText;
    private Drawable deleteDrawable, deleteTextDrawable;

    private final int maxBytes = 32;
    /**
     * Package-visible so ByteLengthFilter can read it; starts at 32 and is lowered only by
     * setHeadText.
     */
    int remainingBytes = maxBytes;//edittext剩余可显示的字节数

    private DeleteClickListener deleteClickListener;

    private InputFilter byteLengthFilter = new ByteLengthFilter(this);

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // textPaint is assigned in init, which runs after the super constructor, so it can still
        // be null here.
        if (textPaint != null) {
            textPaint.setTextSize(getTextSize());
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    public void setHeadText(String text) {
        if (text != null)
            text = text.trim();
        this.headText = text;
        int lastRemaining = remainingBytes;
        // Counts characters of the trimmed head text, not bytes: a head of "abc" leaves 29 bytes
        // for input.
        this.remainingBytes = maxBytes - (this.headText == null ? 0 : this.headText.length());
        /*如果剩余字节数减少,则刷新文本*/
        if (remainingBytes < lastRemaining) {
            // Setting the same text again sends it through ByteLengthFilter, which trims it to the
            // new, smaller limit.
            this.setText(getEditableText() == null ? "" : getEditableText());
        }
    }

    public String getHeadText() {
        return this.headText == null ? "" : headText;
    }

    public AdEditText(Context context) {
        super(context);
        init(context, null);
    }

    public AdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrSet) {
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int textColor = ContextCompat.getColor(context, R.color.white);
        float textSize = context.getResources().getDimension(R.dimen.text_h6);

        if (attrSet != null) {
            try {
                // Attributes are looked up with a null namespace under the plain names, falling
                // back to the defaults when absent.
                textColor = attrSet.getAttributeIntValue(null, "textColor", textColor);
                // Once an attribute set is present, the fallback size becomes text_h5 cast to int
                // instead of the text_h6 used without one.
                textSize = attrSet.getAttributeIntValue(null, "textSize", (int) context.getResources().getDimension(R.dimen.text_h5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        linePaint.setStrokeWidth(1);
        linePaint.setColor(ContextCompat.getColor(context, R.color.text_gray));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        this.deleteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.delete_line);
        this.deleteTextDrawable = ContextCompat.getDrawable(getContext(), R.drawable.delete_text);
        int w = CommonUtil.dipToPx(getContext(), 16);
        // Both icons are 16dp squares shifted 5 pixels down so they share the same bounds and can
        // be swapped without moving.
        deleteDrawable.setBounds(0, 5, w, w + 5);
        deleteTextDrawable.setBounds(0, 5, w, w + 5);
        addTextChangedListener(new IconUpdateWatcher(this));
        updateDeleteIcon();
        // setFilters replaces any filters from XML, so the byte limit is the only input filter on
        // this view.
        setFilters(new InputFilter[]{byteLengthFilter});
    }

    final void updateDeleteIcon() {
        // An empty field shows delete_line; any content shows delete_text.
        if (this.length() < 1) {
            setCompoundDrawables(null, null, deleteDrawable, null);
        } else {
            setCompoundDrawables(null, null, deleteTextDrawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (deleteTextDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                Rect rect = new Rect();
                // Raw screen coordinates are compared against the on-screen visible rectangle, so
                // both are in the same space.
                getGlobalVisibleRect(rect);
                rect.left = rect.right - 60;
                if (rect.contains(eventX, eventY)) {
                    if (deleteClickListener == null) {
                        this.setText("");
                    } else {
                        deleteClickListener.onDeleteClick(this, getEditableText() == null ? "" : getEditableText().toString().trim());
                    }
                    setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_hint));
                }
            }
            return super.onTouchEvent(event);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while handling the touch is printed and the event is reported as not
        // consumed.
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // A zero height keeps the previous value so the bottom line is not drawn at y = -1.
        viewHeight = (h == 0 ? this.viewHeight : h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        this.viewHeight = (h == 0 ? this.viewHeight : h);
    }

    /**
     * 限定某些特殊字符
     */
    public boolean isSpecialChar(char c) {
        // Returns true for characters outside the listed ranges, such as surrogate halves
        // (D800–DFFF) and most control characters below 0x20.
        return !((((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)) /*0到1F以内*/
                || ((c >= 0x20) && (c <= 0xD7FF)) /*20到D7FF*/
                || ((c >= 0xE000) && (c < 0xFFFD)) /*E000到FFFD*/
                || ((c >= 0x10000) && (c <= 0x10FFFF)) /*10000到10FFFF*/
        ));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.linePaint != null) {
            // A one-pixel line drawn on the last row, across the full recorded width.
            canvas.drawLine(0, this.viewHeight - 1, this.viewWidth, this.viewHeight - 1, this.linePaint);
        }
        int headPadding = (int) this.getResources().getDimension(R.dimen.margin_5) * 3;
        if (this.textPaint != null && !TextUtils.isEmpty(this.headText)) {
            //根据headText调整padding
            setPadding((int) (this.textPaint.measureText(headText, 0, headText.length()) + headPadding),
                    getPaddingTop(), getPaddingRight(), getPaddingBottom());
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // Centres the font box vertically: with height 100, top -32 and bottom 8, textHeight
            // is 40 and y = 100 - 30 - 8 = 62.
            float y = this.viewHeight - (this.viewHeight - textHeight) / 2 - fontMetrics.bottom;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Centre alignment at half the left padding places the label in the middle of the
            // padded area.
            canvas.drawText(this.headText, getPaddingLeft() / 2f, y, this.textPaint);
        } else {
            setPadding(headPadding,
                    getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }
}
