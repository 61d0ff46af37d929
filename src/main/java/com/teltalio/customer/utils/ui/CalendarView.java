/*
 * Draws a month calendar as one custom View: a title bar with the year, the month and
 * previous/next triangles, a row of weekday names, and a 6×7 grid of day cells starting on Sunday.
 * onMeasure fixes the size, and onLayout then calls initAll to derive cell sizes, paints and
 * paths, which onDraw needs before it can run. Each draw rebuilds the cell list from curDate
 * through the shared calendar. onTouch hit-tests that list to switch months or to report a tapped
 * day to the OnItemClickListener. minDate and maxDate grey out days and block month changes beyond
 * them.
 */
package com.teltalio.customer.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltalio.customer.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历控件
 * 宽度取屏幕宽度，高度由宽度计算得出
 */
@SuppressLint("ClickableViewAccessibility")
public class CalendarView extends View implements View.OnTouchListener {

    private static final String TAG = "anCalendar";

    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * 标题高度，日期区域为6行7列个cell
     */
    private float titleHeight;
    
    /**
     * Height of the weekday-name row; initAll makes it equal to cellHeight.
     */
    private float weekHeight;
   

    /**
     * Each cell is width/7 wide, and initAll makes it square.
     */
    private float cellWidth;
    private float cellHeight;

    public String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};

    public String[] monthText = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * 屏幕约束
     */
    private int width, height;

    /**
     * Display density, used only to scale the border stroke, with a floor of 1 px.
     */
    private float density;

    /**
     * 颜色定义
     */
    static class AllColor {
    	
        static final int BG = Color.parseColor("#00FFFFFF");
        
        // 边框颜色
        static final int BORDER = Color.parseColor("#B0B0B0");

        // 可切月份的按钮颜色
        static final int CHANGE_MONTH_ENABLE_TRUE = Color.parseColor("#FFFFFF");

        static final int CHANGE_MONTH_ENABLE_FALSE = Color.GRAY;

        /**
         * 标题
         */
        static final int TITLE_TEXT = Color.parseColor("#FFFFFF");

        static final int TITLE_BG = Color.parseColor("#00B3C5");
        /**
         * 周字
         */
        static final int WEEK_TEXT = Color.parseColor("#000000");

        /**
         * 单元格
         */
        static final int CELL_TEXT_NOW = Color.parseColor("#00B3C5");
        
        // 选中点击了
        static final int CELL_TEXT_FOUCSED_TRUE = Color.parseColor("#FFFFFF");
        
        // 选中没点击
        static final int CELL_TEXT_FOUCSED_FALSE = Color.parseColor("#000000");
        
        // 没选中，可点击
        static final int CELL_TEXT_FOUCSEABLE_TRUE = Color.parseColor("#000000");
        
        // 没选中，不可点击
        static final int CELL_TEXT_FOUCSEABLE_FALSE = Color.GRAY;

        // 点击了
        static final int CELL_BG_FOUCSED_TRUE = Color.parseColor("#00B3C5");

        // 没选中，有点击
        static final int CELL_BG_FOUCSED_FALSE = Color.parseColor("#00FFFFFF");

        // 没选中,可点击
        static final int CELL_BG_FOUCSEABLE_TRUE = Color.parseColor("#00FFFFFF");

        // 没选中,不可点击
        static final int CELL_BG_FOUCSEABLE_FALSE = Color.parseColor("#00FFFFFF");
    }

    /**
     * 画笔，颜色等辅助参数
     */
    private Paint borderPaint;

    private Paint titlePaint;

    private Paint weekPaint;

    private Paint datePaint;

    private Paint cellBgPaint;

    private Paint monthChangeBtnPaint;

    private Paint titleBgPaint;
    
    /**
     * Filled triangles at the left and right ends of the title bar, built in initAll from
     * titleHeight.
     */
    public Path preMonthBtnPath, nextMonthBtnPath;

    private Path boxPath;

    /**
     * Width of each tap zone at the ends of the title bar, 1.5 × titleHeight. onTouch treats a tap
     * left of it, or right of width minus it, as a month change.
     */
    private float monthChangeWidth;

    /**
     * 当前日历日期
     */
    public Date curDate;

    /**
     * 初始日期
     */
    public Date initDate;

    /**
     * 今天
     */
    public Date today;

    /**
     * Shared scratch Calendar; every method here that uses it calls setTime(curDate) first, so no
     * state carries over between them.
     */
    public Calendar calendar;

    /**
     * Pointer positions from ACTION_DOWN and ACTION_UP, compared in isClick to tell a tap from a
     * drag.
     */
    private float startX, startY, stopX, stopY;

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {

        /**
         * Receives the Date of a tapped cell that lies inside the min/max range.
         */
        void OnItemClick(Date date);
    }
	
    /**
     * 是否显示切换月份的按钮
     */
    private boolean changeMonth = true;

    /**
     * 最小日期, 最大日期
     */
    private Date minDate, maxDate;
    
    /**
     * cell类
     */
    static class Cell {
        /**
         * Pixel bounds of the cell; getCell treats both edges as inside.
         */
        float startX;
        float startY;
        float stopX;
        float stopY;
        Date date;
        int day = 0;
        /**
         * Cleared by drawNoFoucseCell when the date is outside minDate/maxDate, and onTouch then
         * skips the callback. Cells are rebuilt on each draw, so the flag starts true again.
         */
        boolean endable = true;
    }

    /**
     * Null until the first onDraw; getCell returns null in that case, so early taps are ignored.
     */
    private List<Cell> cells = null;

    /**
     * 没视图每次都在进行绘制，可以创建一个bitmap，直接绘制到canvas即可。这里暂时不创建
     */
    private boolean init = false;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets today, the selected date and the shown month to the current moment, and registers this
     * view as its own touch listener so that onTouch receives every event.
     */
    private void init(Context context) {
        this.context = context;

        density = context.getResources().getDisplayMetrics().density;

        // 今天
        today = new Date();
        // 初始日期
        initDate = today;
        
        curDate = initDate;

        calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        setOnTouchListener(this);
    }

    /**
     * Sets both the highlighted date and the shown month. Passing needInit true makes onDraw draw
     * only the title and the date cells, until initAll clears the flag on the next size change.
     */
    public void setInitDate(Date date, boolean needInit) {
        this.initDate = date;
        this.curDate = date;
        init = needInit;
        invalidate();
    }
    
    /**
     * Bounds are inclusive and compared by year, month and day only; null removes a bound. No
     * redraw is requested here, so call refursh after changing them.
     */
    public void setMinDate(Date date) {
		minDate = date;
	}

	public void setMaxDate(Date date) {
		maxDate = date;
	}

    public void refursh() {
        invalidate();
    }

    private void initAll() {
        // Worked example with width 700: onMeasure gives height 700 + 100 + 20 = 820 and cells are
        // 100 × 100. The six rows take 600, which leaves 220; weekHeight takes 100 of that and
        // titleHeight gets 120.
        cellWidth = width / 7f;
        cellHeight = cellWidth;

        // 去掉6行日期后剩余的高度
        float leftHeight = height - 6 * cellHeight;

        // 周高度
        weekHeight = cellHeight;

        // 标题框高度
        titleHeight = leftHeight - weekHeight;

        borderPaint = new Paint();
        borderPaint.setColor(AllColor.BORDER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is density px wide but never thinner than 1 px.
        borderPaint.setStrokeWidth(density * 1 < 1 ? 1 : density * 1);

        titlePaint = new Paint();
        titlePaint.setColor(AllColor.TITLE_TEXT);
        titlePaint.setAntiAlias(true);
        // Title text is 40% of titleHeight, so 48 px when titleHeight is 120.
        float titleTextSize = titleHeight * 4 / 10;
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        titleBgPaint = new Paint();
        titleBgPaint.setColor(AllColor.TITLE_BG);
        titleBgPaint.setAntiAlias(true);
        titleBgPaint.setStyle(Paint.Style.FILL);

        weekPaint = new Paint();
        weekPaint.setColor(AllColor.WEEK_TEXT);
        weekPaint.setAntiAlias(true);
        float weekTextSize = weekHeight * 4 / 10;
        weekPaint.setTextSize(weekTextSize);
        weekPaint.setTypeface(Typeface.DEFAULT_BOLD);

        datePaint = new Paint();
        datePaint.setColor(AllColor.CELL_TEXT_FOUCSEABLE_TRUE);
        datePaint.setAntiAlias(true);
        // Day text is 30% of the cell height, so 30 px for a 100 px cell.
        float textSize = cellHeight * 3 / 10;
        datePaint.setTextSize(textSize);
        datePaint.setTypeface(Typeface.DEFAULT_BOLD);

        boxPath = new Path();
        boxPath.addRect(0, 0, width, height, Path.Direction.CW);

        boxPath.moveTo(0, 0);
        boxPath.rLineTo(width, 0);

        boxPath.moveTo(0, titleHeight);
        boxPath.rLineTo(width, 0);

        boxPath.moveTo(0, titleHeight + weekHeight);
        boxPath.rLineTo(width, 0);

        for (int i = 1; i < 6; i++) {
            boxPath.moveTo(0, titleHeight + weekHeight + i * cellHeight);
            boxPath.rLineTo(width, 0);

            boxPath.moveTo(i * cellWidth, titleHeight);
            boxPath.rLineTo(0, height - titleHeight);
        }

        boxPath.moveTo(6 * cellWidth, titleHeight);
        boxPath.rLineTo(0, height - titleHeight);

        boxPath.moveTo(0, 0);
        boxPath.rLineTo(0, height);
        boxPath.moveTo(width, 0);
        boxPath.rLineTo(0, height);

        boxPath.moveTo(0, height);
        boxPath.rLineTo(width, 0);

        // With titleHeight 120, each tap zone is 180 px wide and the tip of the left triangle sits
        // at x = 90.
        monthChangeWidth = titleHeight * 3 / 2;

        preMonthBtnPath = new Path();
        // The side is 72 px for titleHeight 120, after truncation to int. The path starts at the
        // tip, goes up and right, then straight down, then closes, giving a triangle that points
        // left; the next-month path mirrors it from the right edge.
        int mBtnSideLength = (int) (titleHeight * 0.6f);
        preMonthBtnPath.moveTo(monthChangeWidth / 2, titleHeight / 2);
        preMonthBtnPath.rLineTo(mBtnSideLength / 2f, -mBtnSideLength / 2f);
        preMonthBtnPath.rLineTo(0, mBtnSideLength);
        preMonthBtnPath.close();

        nextMonthBtnPath = new Path();
        mBtnSideLength = (int) (titleHeight * 0.6f);
        nextMonthBtnPath.moveTo(width - monthChangeWidth / 2, titleHeight / 2);
        nextMonthBtnPath.rLineTo(-mBtnSideLength / 2f, -mBtnSideLength / 2f);
        nextMonthBtnPath.rLineTo(0, mBtnSideLength);
        nextMonthBtnPath.close();
        
        monthChangeBtnPaint = new Paint();
        monthChangeBtnPaint.setAntiAlias(true);
        monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_TRUE);

        cellBgPaint = new Paint();
        cellBgPaint.setAntiAlias(true);
        cellBgPaint.setStyle(Paint.Style.FILL);
        cellBgPaint.setColor(AllColor.CELL_BG_FOUCSED_FALSE);

        // Clearing init means the first draw after any size change paints the full grid and the
        // week row.
        init = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from Config._ScreenWidth rather than from the parent's spec, and height is
        // width + width/7 + 20. Both are forced as EXACTLY, so layout params have no effect on the
        // size.
        width = Config._ScreenWidth;
        height = width + width / 7 + 20;

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, heightSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left
                + " top:" + top + " right:" + right + " bottom:" + bottom);

        // initAll runs only when the size changes. onDraw uses the paints and heights it creates,
        // so the view must be laid out before it draws.
        if (changed) {
            initAll();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");

        // With init false, everything is drawn; with init true, only the title and the date cells
        // are drawn.
        if (!init) {
            drawBox(canvas);
            drawTitle(canvas);
            drawWeek(canvas);
            drawDate(canvas);
            init = false;
        }
        else {
            drawTitle(canvas);
            drawDate(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * 绘制边框矩形
     * @param canvas
     */
    private void drawBox(Canvas canvas) {
    	
        // Draws eight horizontal lines (the top of the week row, then each row boundary) and eight
        // vertical lines, each running from the bottom of the title to the bottom of the view.
        float x, y;
        x = 0;
        y = titleHeight;

        // 标题横向线
        canvas.drawLine(0, y, width, y, borderPaint);
        y += weekHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        canvas.drawLine(0, y, width, y, borderPaint);
        y += cellHeight;
        // Here y equals height, so the last line is raised 1 px to land inside the view rather
        // than on its bottom edge.
        canvas.drawLine(0, y - 1, width, y - 1, borderPaint);

        // 标题/周开始结束的竖向线
        y = titleHeight;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
        x += cellWidth;
        canvas.drawLine(x, y, x, height, borderPaint);
    }

    /**
     * 绘制标题/ 月切换按钮
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        String yearAndMonth = getYearAndmonth();
        // This holds the text's width, which is used to centre the text horizontally; the baseline
        // sits at three quarters of titleHeight.
        float textLeftPadding = titlePaint.measureText(yearAndMonth);

        float startX = 0;
        float startY = 0;

        float w = width;
        float h = titleHeight;

        // 绘制矩形
        canvas.drawRect(startX, startY, w, h, titleBgPaint);

        canvas.drawText(yearAndMonth, (width - textLeftPadding) / 2, titleHeight * 3 / 4, titlePaint);

        // 月切换按钮颜色

        if (changeMonth) {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_TRUE);
        }
        else {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_FALSE);
        }

        // 前一月按钮
        if (preMonthClickable()) {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_TRUE);
        }
        else {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_FALSE);
        }
        canvas.drawPath(preMonthBtnPath, monthChangeBtnPaint);

        // 后一月按钮
        if (nextMonthClickable()) {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_TRUE);
        }
        else {
            monthChangeBtnPaint.setColor(AllColor.CHANGE_MONTH_ENABLE_FALSE);
        }
        canvas.drawPath(nextMonthBtnPath, monthChangeBtnPaint);
    }

    private void drawWeek(Canvas canvas) {
        float startX = 0;
        float startY = titleHeight;
        for (int i = 0; i < weekText.length; i++) {
            String dayText = weekText[i];
            float txtWidth = weekPaint.measureText(dayText);
            // Each name is centred in its column, with its baseline at three quarters of the row
            // height.
            startX = 0 + i * cellWidth + (cellWidth - txtWidth) / 2;
            startY = titleHeight + cellHeight / 4 * 3;
            canvas.drawText(dayText, startX, startY, weekPaint);
        }
    }

    private void drawDate(Canvas canvas) {
        // Cells are rebuilt on every draw, so their bounds and enabled flags follow the current
        // curDate and the min/max dates.
        calculateDate();

        for (int i = 0; i < cells.size(); i++) {
            drawCell(canvas, cells.get(i));
        }
    }

    /**
     * 计算日历显示日期
     */
    private void calculateDate() {
        cells = new ArrayList<Cell>();
        calendar.setTime(curDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the 1st is a Wednesday (4),
        // backing up four days reaches the Saturday before it, and the first loop step lands on
        // Sunday. If the 1st is a Sunday (1), it backs up one day and the first cell is the 1st
        // itself.
        calendar.set(Calendar.DATE, 1);
        // 获取本月第一天是周几，以周日作为一周的第一天
        int weekStartDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 翻回到上周六，循环中每次先加一天，第一格即为本周日
        calendar.add(Calendar.DAY_OF_WEEK, -weekStartDayOfWeek);

        float startX = 0;
        float startY = titleHeight + weekHeight;

        // 42 cells cover six full weeks, which fits any month; leading and trailing cells show
        // days of the neighbouring months. Index i maps to column i % 7 and row i / 7, so i = 9 is
        // row 1, column 2.
        for (int i = 0; i < 42; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            
            Cell c = new Cell();
            c.day = calendar.get(Calendar.DAY_OF_MONTH);
            c.date = calendar.getTime();
            c.startX = startX + i % 7 * cellWidth;
            c.startY = startY + i / 7 * cellHeight;
            c.stopX = c.startX + cellWidth;
            c.stopY = c.startY + cellHeight;
            cells.add(c);
        }
    }

    /**
     * 绘制日期
     * @param canvas
     * @param c
     */
    private void drawCell(Canvas canvas, Cell c) {
        // 不在范围内
        if (!isBetweenDate(c.date)) {
            // The order of checks sets precedence: an out-of-range date is always greyed, even if
            // it is today or selected, and today shows its label even when it is also the selected
            // date.
            drawNoFoucseCell(canvas, c);
        }
        // 今天
        else if (isTody(c.date)) {
            drawTodayCell(canvas, c);
        }
        // 选中日期
        else if (isSelectedDate(c.date)) {
            drawSelectCell(canvas, c);
        }
        // 普通日期
        else {
            drawNormalCell(canvas, c);
        }
    }

    /**
     * 判断日期是否在最小最大日期之间
     */
    private boolean isBetweenDate(Date date) {
        // Compares year, then month, then day, so the time of day never matters and both bounds
        // are inclusive. Example with minDate on the 15th of a month: the 14th fails, the 15th
        // passes, and any day of the next month passes without a day check. A null bound always
        // passes.
        return (minDate == null || date.getYear() >= minDate.getYear() && (date.getYear() != minDate.getYear() || (date.getMonth() >= minDate.getMonth() && (date.getMonth() != minDate.getMonth() || date.getDate() >= minDate.getDate())))) &&
				(maxDate == null || date.getYear() <= maxDate.getYear() && (date.getYear() != maxDate.getYear() || (date.getMonth() <= maxDate.getMonth() && (date.getMonth() != maxDate.getMonth() || date.getDate() <= maxDate.getDate()))));
    }

    /**
     * 判断是否为初始（选中）日期
     */
    private boolean isSelectedDate(Date date) {
        // Matches initDate by calendar day only. Tapping a day does not change initDate, so the
        // highlight moves only through setInitDate.
        return date.getYear() == initDate.getYear() && date.getMonth() == initDate.getMonth() && date.getDate() == initDate.getDate();
    }

    /**
     * 判断是否为今天
     */
    private boolean isTody(Date date) {
        return date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate();
    }
    
    /**
     * 绘制今日
     */
    private void drawTodayCell(Canvas canvas, Cell c) {
        // The cell shows this fixed label instead of the day number, in the accent color on a
        // transparent background.
        String dayText = "今天";
        float txtWidth = datePaint.measureText(dayText);
        float startX = c.startX + (cellWidth - txtWidth) / 2;
        float startY = c.startY + cellHeight / 5 * 3;

        datePaint.setColor(AllColor.CELL_TEXT_NOW);
        
        cellBgPaint.setColor(AllColor.CELL_BG_FOUCSEABLE_TRUE);
        
        canvas.drawRect(c.startX, c.startY, c.stopX, c.stopY, cellBgPaint);
        canvas.drawText(dayText, startX, startY, datePaint);
    }

    /**
     * 绘制选中日期
     */
    private void drawSelectCell(Canvas canvas, Cell c) {
        String dayText = c.day + "";
        float txtWidth = datePaint.measureText(dayText);
        float startX = c.startX + (cellWidth - txtWidth) / 2;
        float startY = c.startY + cellHeight / 5 * 3;

        // A selected day gets white text on an accent-colored fill.
        datePaint.setColor(AllColor.CELL_TEXT_FOUCSED_TRUE);
        
        cellBgPaint.setColor(AllColor.CELL_BG_FOUCSED_TRUE);
        
        canvas.drawRect(c.startX, c.startY, c.stopX, c.stopY, cellBgPaint);
        canvas.drawText(dayText, startX, startY, datePaint);
    }

    /**
     * 绘制可选的普通日期
     */
    private void drawNormalCell(Canvas canvas, Cell c) {
        String dayText = c.day + "";
        float txtWidth = datePaint.measureText(dayText);
        float startX = c.startX + (cellWidth - txtWidth) / 2;
        float startY = c.startY + cellHeight / 5 * 3;

        datePaint.setColor(AllColor.CELL_TEXT_FOUCSEABLE_TRUE);
        
        cellBgPaint.setColor(AllColor.CELL_BG_FOUCSEABLE_TRUE);
        
        canvas.drawRect(c.startX, c.startY, c.stopX, c.stopY, cellBgPaint);
        canvas.drawText(dayText, startX, startY, datePaint);
    }

    /**
     * 绘制不可选日期
     */
    private void drawNoFoucseCell(Canvas canvas, Cell c) {
        // Marks the cell so that onTouch will not report it; this is the only place the flag is
        // cleared.
        c.endable = false;

        String dayText = c.day + "";
        float txtWidth = datePaint.measureText(dayText);
        float startX = c.startX + (cellWidth - txtWidth) / 2;
        float startY = c.startY + cellHeight / 5 * 3;

        datePaint.setColor(AllColor.CELL_TEXT_FOUCSEABLE_FALSE);
        
        cellBgPaint.setColor(AllColor.CELL_BG_FOUCSEABLE_FALSE);
        
        canvas.drawRect(c.startX, c.startY, c.stopX, c.stopY, cellBgPaint);
        canvas.drawText(dayText, startX, startY, datePaint);
    }

    /**
     * 通过日历获取标题栏月份显示字段
     */
    public String getYearAndmonth() {
        // MONTH is zero-based, so it indexes monthText directly: March gives 2, and the title is
        // the year followed by 年 and 三月.
        calendar.setTime(curDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        return year + "年" + monthText[month];
    }

    /**
     * 刷新月份-手动月份切换-前
     */
    public String clickLeftMonth() {
        // Calendar.add clamps the day to the target month's length, so 31 March moves to the last
        // day of February. This method does not consult preMonthClickable, and it returns the new
        // title text.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 刷新月份-手动月份切换-后
     */
    public String clickRightMonth() {
        // Same as clickLeftMonth in the other direction; nextMonthClickable is not consulted.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        invalidate();
        return getYearAndmonth();
    }
    
    /**
     * 判断手指点击事件
     */
    private boolean isClick(float startX, float startY, float stopX, float stopY) {
        // A tap is an up within 4 px of the down point on both axes; anything farther counts as a
        // drag.
        if (Math.abs(startX - stopX) > 4) {
            return false;
        }
        if (Math.abs(startY - stopY) > 4) {
            return false;
        }

        return true;
    }
    
    /**
     * 触摸前-月切换，上个月
     */
    private void preMonthClick() {
        // Touch-driven counterpart of clickLeftMonth; onTouch calls it only after
        // preMonthClickable passes.
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, -1);
        curDate = calendar.getTime();
        invalidate();
    }

    /**
     * 触摸后-月切换，下个月
     */
    private void nextMonthClick() {
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, 1);
        curDate = calendar.getTime();
        invalidate();
    }
    
    /**
     * 点击事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    
	    float x = event.getX();
	    float y = event.getY();
	    	
	    // Returning true on ACTION_DOWN keeps this listener receiving the rest of the gesture,
	    // including ACTION_UP.
	    boolean result = true;
	    
	    switch (event.getAction()) {
	    	case MotionEvent.ACTION_DOWN:
	    	{
	    		Log.i("CalendarView", "------startX:" + startX + ",startY:" + startY);
	    	    startX = x;
	    	    startY = y;    			
	    		break;
	    	}
	    	case MotionEvent.ACTION_UP:
	    	{
	    		Log.i("CalendarView", "------stopX:" + stopX + ",stopY:" + stopY);
	    		
	    		stopX=x;
	    		stopY=y;
	    	    
                if (isClick(startX, startY, stopX, stopY)) {
                	
                	// 变更月份
                	// 标题期间且左右边界
                	if (stopY < titleHeight) {
                		// In the title bar, only taps inside the two end zones act. A tap in the
                		// middle does nothing but still returns true.
                		if (stopX < monthChangeWidth) {
                			
                			// 最小日期所在月份不能向前
                			// 最大日期所在月份不能向后
                			if (preMonthClickable()) 
                				preMonthClick();
                		}
                		else if (stopX > width - monthChangeWidth) {
            				if (nextMonthClickable()) 
            					nextMonthClick();
            			}               			
                	}
            		// 点击是日历内
                	else {
                		// Taps on the week row also come here. They match no cell, because cells
                		// start below that row, so result becomes false.
                		Cell c = getCell(stopX, stopY);		                		
            		    if (c == null) {
            		        Log.i("CalendarView", "------Cell IS NULL. " + stopX + ",stopY:" + stopY);
                			result = false;
            		        break;
            		    }
            		    else
            		    	Log.i("CalendarView", "------Cell  " + c.day);
            		    
            		    // 回调点击的日期
            		    if (c.endable && onItemClickListener != null) {
            		    	onItemClickListener.OnItemClick(c.date);
            		    }			                		
                	}  
                }
                // 移动
                else
                	result = false;
	    		break;
	    	}			    	
	    }	    
	    	
		// 未命中单元格或手指移动时返回false，其余返回true
        return result;
    }

    /**
     * 点击日期
     */
    private Cell getCell(float x, float y) {
        // Linear scan of the cells from the last draw. Because bounds are inclusive, a point on a
        // shared edge matches the earlier cell.
        if (null == cells)
            return null;

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (x >= cell.startX && x <= cell.stopX && y >= cell.startY && y <= cell.stopY) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 前一月按钮是否可点击
     */
    private boolean preMonthClickable() {
    	// Month-level check only. It is enabled when curDate's year is later than minDate's, or the
    	// year is the same and the month is later. Days are not compared, so it turns grey once curDate is in the
    	// same month and year as minDate.
    	return minDate == null || 
    			(curDate.getYear() > minDate.getYear() || (curDate.getYear() == minDate.getYear() && curDate.getMonth() > minDate.getMonth()));
    }
    
    /**
     * 后一月按钮是否可点击
     */
    private boolean nextMonthClickable() {
    	// Mirror of preMonthClickable: enabled while curDate's month is before maxDate's month, so
    	// it greys out in the same month as maxDate.
    	return maxDate == null || 
    			(curDate.getYear() < maxDate.getYear() || (curDate.getYear() == maxDate.getYear() && curDate.getMonth() < maxDate.getMonth()));
    }
 
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
