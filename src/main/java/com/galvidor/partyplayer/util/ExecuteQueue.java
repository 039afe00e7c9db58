/*
 * Runs queued Executable tasks in order on one background thread started by the constructor, and
 * getInstance returns the most recent instance. Each task goes to the UI thread or to a new
 * thread. A task with mWait set holds the queue until it finishes.
 */
package com.galvidor.partyplayer.util;

import com.galvidor.partyplayer.PartyPlayer;

import java.util.Vector;

public class ExecuteQueue implements Runnable {
    private Vector<Executable> mQueue = new Vector<Executable>();
    static ExecuteQueue mThis;
    boolean mFastLoader = false;

    public Thread mThread;

    public ExecuteQueue() {
        mThis = this;
        mThread = new Thread(this);
        if (mFastLoader) {
        	mThread.setPriority(Thread.MAX_PRIORITY);
        }
        mThread.start();
    }

    public static ExecuteQueue getInstance() {
        return mThis;
    }

    public void addQueue(Executable r) {
        synchronized (mQueue) {
            mQueue.add(r);
            mQueue.notifyAll();
        }
    }

    public void addQueueFront(Executable r) {
        synchronized (mQueue) {
            mQueue.add(0, r);
            mQueue.notifyAll();
        }
    }

    public void doWork() throws InterruptedException {
        Executable r;
       
        // The size is read outside the lock, while the take and remove happen together under it so
        // concurrent adds don't interleave with them.
        while (mQueue.size() > 0) {
            synchronized (mQueue) {
                r = mQueue.firstElement();
                mQueue.remove(0);
            }
            if (r.mRunOnUi) {
                PartyPlayer.getInstance().runOnUiThread(r);
            } else {
                // The thread priority comes from the task, which defaults to MAX_PRIORITY.
                Thread t = new Thread(r);
                t.setPriority(r.mPriority);
                t.start();
            }
            
        	if (r.mWait) {
        		// mBusy is checked under the monitor that run notifies on. A task that has already
        		// finished is not waited for, and a notify cannot slip between the check and the
        		// wait.
        		synchronized (r) {
        			if (r.mBusy)
        				r.wait();
        		}
        	}
            
        }

        synchronized (mQueue) {
            // Idles for up to 200 ms or until an add notifies, then run loops back into doWork.
            mQueue.wait(200);
        }
    }


    @Override
    public void run() {
        while (true) {
            try {
                doWork();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
