/*
 * Runs a subclass's doloadData on a new background thread, then runs dofreshUI back on the thread
 * that created the instance, with the progress dialog shown in between. doProgress posts to the
 * View's thread, shows the dialog and starts the worker. The worker loads the data, sends an empty
 * message to loadVideoHandler, then ends its own message loop. handleMessage dismisses the dialog
 * and posts dofreshUI. Each doProgress call starts a new thread and overwrites loadVideoThread, so
 * calls that overlap run their loads at the same time.
 */
package com.quavorio.jblmusicflow.common.music.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public abstract class MusicThread {

    // 进度对话框
    public android.app.ProgressDialog progressDialog;

    // 后台执行的子类线程
    private LoadVideoThread loadVideoThread;
    // 处理子线程任务完毕后发回的消息，对主UI进行操作
    // 在Handler对象中，复写主要用的handleMessge(Message msg)方法，就可以接收Message携带的数据进行操作
    // 本例中接到消息后就关闭进度条对话框
    private Handler loadVideoHandler = new Handler() {


        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // this method and dofreshUI run there. Build the instance on the main thread if dofreshUI
        // touches views.
        public void handleMessage(Message msg) {
            // 关闭进度条
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // 后台子线程运行完毕后执行doFreshUI()方法，刷新主UI
            post(new Runnable() {
                public void run() {
                    // Posting this puts dofreshUI in a later message, after handleMessage and the
                    // dismiss have returned.
                    dofreshUI();
                }
            });
        };
    };

    /**
     * 含参构造函数，保存进度条对话框
     *
     * @param dialog 加载数据时显示的进度对话框
     */
    public MusicThread(android.app.ProgressDialog dialog) {
        // The dialog may be null. Every show and dismiss checks for null first, so loading still
        // works without one.
        progressDialog = dialog;
    }

    public void doProgress(View v) {
        // 在该View所在的主线程中显示进度条并启动后台加载线程
        v.post(new Runnable() {
            public void run() {
                // 显示进度条
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // 启动子线程，在子线程中做实际数据获取
                loadVideoThread = new LoadVideoThread(loadVideoHandler);
                loadVideoThread.start();
            }
        });
    }

    /**
     * Runs on the handler's thread once doloadData has returned on the worker.
     */
    protected abstract void dofreshUI();

    /**
     * Runs on the worker thread. If it throws, the completion message is never sent, so the dialog
     * stays up and dofreshUI never runs.
     */
    protected abstract void doloadData();

    /**
     * 后台数据加载线程，在此线程中取得所需数据， 此线程不能更新主UI
     */
    private class LoadVideoThread extends Thread {
        private Handler handler;


        LoadVideoThread(Handler handler) {
            this.handler = handler;
        }


        @Override
        public void run() {
            // 为该子线程新建一个消息循环器
            Looper.prepare();
            // 抽象方法，子类复写在此
            // 例如进行网络访问，访问后将数据保存在对应的静态数据或静态工厂中
            doloadData();
            // 发送一条消息告诉handler，表示已经处理完毕，handler会处理doFreshUI()方法
            Message msg = handler.obtainMessage();
            // The message carries no data. Its arrival alone signals that loading is done.
            handler.sendMessage(msg);
            // 在已排队的消息处理完后退出本线程的消息循环
            new Handler().post(new Runnable() {
                public void run() {
                    Looper.myLooper().quit();
                }
            });
            // 进入该线程的消息循环，直到Looper退出才返回
            Looper.loop();
        }
    }

}
