/*
 * Holds up to mFigures digits and paints them itself, one cell per digit with a bar under each,
 * without calling the EditText's own drawing, so the cursor and normal text never show. The
 * setters change the look and redraw. onTextChanged redraws and passes each change, and the
 * completed code, to the listener.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/*验证码输入框：每位数字下一条下划线，输满后回调*/
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    private int mFigures = 6;// 数字个数
    /**
     * Gap in pixels between cells; mBottomLineHeight is also in pixels.
     */
    private int mVerCodeMargin = 20;
    /**
     * Fills the cell where the next digit goes; transparent by default, so nothing shows unless it
     * is set.
     */
    private int mSelectedBackgroundColor = Color.TRANSPARENT;
    private int mBottomSelectedColor = Color.parseColor("#06c1ae");
    private int mBottomNormalColor = Color.parseColor("#cccccc");
    private int mBottomLineHeight = 4;
    private OnVerificationCodeChangedListener onCodeChangedListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setLongClickable(false);
        // The length filter keeps the text from outgrowing the cells; setFigures replaces it so
        // the two stay equal.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
    }

    @Override
    public void setFigures(int figures) {
        mFigures = figures;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
        invalidate();
    }

    @Override
    public void setVerCodeMargin(int margin) {
        mVerCodeMargin = margin;
        invalidate();
    }

    @Override
    public void setSelectedBackgroundColor(int color) {
        mSelectedBackgroundColor = color;
        invalidate();
    }

    @Override
    public void setBottomSelectedColor(int color) {
        mBottomSelectedColor = color;
        invalidate();
    }

    @Override
    public void setBottomNormalColor(int color) {
        mBottomNormalColor = color;
        invalidate();
    }

    @Override
    public void setBottomLineHeight(int height) {
        mBottomLineHeight = height;
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        onCodeChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 600 px inner width, 6 figures and a 20 px gap give (600 - 100) / 6 = 83 px
        // cells, starting 103 px apart; integer division drops any remainder at the right.
        int eachWidth = (width - mVerCodeMargin * (mFigures - 1)) / mFigures;
        int current = getText() == null ? 0 : getText().length();
        String text = getText() == null ? "" : getText().toString();
        Paint textPaint = getPaint();
        // The TextView's own paint is reused, with its alignment switched to center so each digit
        // sits in the middle of its cell.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the middle of the glyphs at the view's vertical centre, since ascent is negative
        // and descent positive.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mFigures; i++) {
            int left = getPaddingLeft() + i * (eachWidth + mVerCodeMargin);
            // Only the cell at the typed length is highlighted; with all cells full, none is.
            if (i == current) {
                mBackgroundPaint.setColor(mSelectedBackgroundColor);
                canvas.drawRect(left, 0, left + eachWidth, getHeight(), mBackgroundPaint);
            }
            // Bars under typed digits take the selected colour, the rest the normal one.
            mLinePaint.setColor(i < current ? mBottomSelectedColor : mBottomNormalColor);
            canvas.drawRect(left, getHeight() - mBottomLineHeight, left + eachWidth, getHeight(), mLinePaint);
            if (i < current) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + eachWidth / 2f, baseline, textPaint);
            }
        }
    }

    /**
     * Called by TextView on every change; once all figures are filled the completed code is
     * reported.
     */
    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        invalidate();
        if (onCodeChangedListener != null) {
            onCodeChangedListener.onVerCodeChanged(s, start, before, count);
            // Checked on every change, so deleting a digit and typing it again reports completion
            // again; onVerCodeChanged always comes first.
            if (s.length() == mFigures) {
                onCodeChangedListener.onInputCompleted(s);
            }
        }
    }
}
