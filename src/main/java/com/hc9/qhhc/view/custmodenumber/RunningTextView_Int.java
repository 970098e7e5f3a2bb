/*
 * Animates a number counting up from zero to a target inside a TextView, shown as an integer with
 * thousands separators. playNumber stores the target in content, resets nowNumber and hands a task
 * to a one-thread executor, which computes the step size and posts it to handler. The handler
 * shows nowNumber, adds the step and reposts itself with no delay until nowNumber reaches content,
 * then shows content exactly. nowNumber, content and frames are the state shared between these
 * steps.
 */
package com.hc9.qhhc.view.custmodenumber;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunningTextView_Int extends TextView
{
    /**
     * Number of steps per count. With content 1000 and 50 frames each step adds 20, so the view
     * shows 0, 20, …, 980 and then 1000.
     */
    private int frames = 50;
    private DecimalFormat decimalFormat;
    private double nowNumber = 0;
	private Handler handler;
	private ExecutorService thread_pool;
	public double content;
	public RunningTextView_Int(Context context)
	{ // 在代码中动态创建控件的时候调用
		super(context);
		init();
	}

	public RunningTextView_Int(Context context, AttributeSet attrs)
	{ // 在布局中声明控件调用
		super(context, attrs);
		init();
	}

	public RunningTextView_Int(Context context, AttributeSet attrs, int defStyle)
	{ // 在布局中声明控件调用，style样式生效
		super(context, attrs, defStyle);
		init();
	}

    public int getFrames(){
        return frames;
    }

    public void setFrames(int frames){
        this.frames = frames;
    }

	private void init()
	{
        // At most one worker thread, dropped after 60 idle seconds; extra tasks wait in the
        // unbounded queue.
        thread_pool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        decimalFormat=new DecimalFormat(",###");//千分位分隔的整数格式,不保留小数
        // A Handler built without a Looper binds to the thread that runs init, so setText runs on
        // that thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                setText(decimalFormat.format(nowNumber).toString());
                // 重新赋值
                nowNumber = nowNumber + Double.parseDouble(msg.obj.toString());
                if (nowNumber < content) {
                    // 循环
                    Message msg1 = handler.obtainMessage();
                    msg1.obj = msg.obj;
                    handler.sendMessage(msg1);
                } else {
                    // 赋值最大的数字
                    setText(""+decimalFormat.format(content));
                }
            }
        };
	}
	public void playNumber(double moneyNumber){
        // Zero skips the animation and leaves content and nowNumber at their previous values.
        if (moneyNumber==0){
            setText("0");
        }else{
            content = moneyNumber;
            nowNumber = 0;
            thread_pool.execute(new Runnable(){
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();

                    double temp = content / frames;
                    // The 0.01 floor keeps tiny targets moving: content 0.2 gives 0.004, which is
                    // raised to 0.01.
                    if (temp<0.01){
                        temp = 0.01;
                    }
                    msg.obj = temp;
                    handler.sendMessage(msg);
                }
            });
        }
	}
}
