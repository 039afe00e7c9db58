/*
 * A Runnable base whose flags tell ExecuteQueue where to run it and whether to wait for it. run
 * calls Execute, clears mBusy and wakes any threads waiting on the object.
 */
package com.galvidor.partyplayer.util;

public abstract class Executable implements Runnable {
	public boolean mWait = true;
	public boolean mBusy = true;
	public boolean mRunOnUi = false;
	public int mPriority = Thread.MAX_PRIORITY;
	
	public Executable() {}
	public Executable(boolean runOnUi) {mRunOnUi = runOnUi;}
	public Executable(boolean runOnUi, boolean wait) {mRunOnUi = runOnUi; mWait = wait;}
	public Executable(boolean runOnUi, boolean wait, int priority) {mRunOnUi = runOnUi; mWait = wait; mPriority = priority;}
	
    @Override
    public void run() {
    	Execute();
    	// mBusy is cleared before notifyAll, so a waiter that checks it afterwards does not wait.
    	mBusy = false;
    	synchronized (this) {
    		try {
    			notifyAll();
    		} catch (Exception e) {}
    	}
    } 
    
	public abstract void Execute();
}
