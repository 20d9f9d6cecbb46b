// Stand-in for LrcView (not served for android.support): parses LRC text and shows the line for the
// current play time in the middle, with the lines around it.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void loadLrc(File file, String charsetName) {
        try {
            loadLrc(new String(Files.readAllBytes(file.toPath()), Charset.forName(charsetName)));
        } catch (IOException e) {
            loadLrc("");
        }
    }

    public void loadLrc(String lrcText) {
        List<long[]> entries = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        if (lrcText != null) {
            for (String line : lrcText.split("\\r?\\n")) {
                Matcher m = TIME.matcher(line);
                String text = TIME.matcher(line).replaceAll("").trim();
                while (m.find()) {
                    long ms = Long.parseLong(m.group(1)) * 60000 + (long) (Double.parseDouble(m.group(2)) * 1000);
                    entries.add(new long[]{ms, lines.size()});
                    lines.add(text);
                }
            }
        }
        Collections.sort(entries, (a, b) -> Long.compare(a[0], b[0]));
        times.clear();
        texts.clear();
        for (long[] e : entries) {
            times.add(new long[]{e[0]});
            texts.add(lines.get((int) e[1]));
        }
        current = -1;
        invalidate();
    }

    public void updateTime(long time) {
        int line = -1;
        for (int i = 0; i < times.size() && times.get(i)[0] <= time; i++) line = i;
        // A new line is redrawn at once, while the library scrolls smoothly to it with an
        // animation.
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = paint.getTextSize() * 1.8f;
        float centerY = getHeight() / 2f;
        // With no lyrics nothing is drawn, where the library shows a label text in the middle
        // instead.
        for (int i = 0; i < texts.size(); i++) {
            float y = centerY + (i - Math.max(current, 0)) * lineHeight;
            if (y < 0 || y > getHeight()) continue;
            paint.setColor(i == current ? Color.WHITE : Color.LTGRAY);
            canvas.drawText(texts.get(i), getWidth() / 2f, y, paint);
        }
    }
}
