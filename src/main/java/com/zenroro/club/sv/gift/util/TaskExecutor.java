/*
 * Runs background Runnables on one shared pool of 15 threads and posts delayed Runnables to the
 * main thread. The pool wrapper and the main-thread Handler are both created in getThreadPool
 * during class initialization. The underlying ThreadPoolExecutor is built lazily on the first
 * execute.
 */
package com.zenroro.club.sv.gift.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * This initializer calls getThreadPool, which also assigns mainHandler. Because mainHandler
     * has no initializer of its own, that value is not overwritten, so executeDelayed works as
     * soon as the class has loaded.
     */
    private static ThreadPool threadPool = getThreadPool();
    private static Handler mainHandler;


    private TaskExecutor(){}

    public static void  execute(final Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static void executeDelayed(final Runnable runnable, long delayed){
        // The Runnable runs on the main thread after the delay, given in milliseconds.
        mainHandler.postDelayed(runnable, delayed);
    }

    public static class ThreadPool{

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor executor;

        private ThreadPool(int corePoolSize,int maxPoolSize,long keepAliveTime){

            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Synchronized so that two concurrent first calls still create only one executor.
         */
        public synchronized void execute(Runnable runnable){
            if(executor == null){
                // Core and maximum sizes are equal, so the pool never grows past its fixed size.
                // The deque is unbounded, so extra tasks wait in the queue instead of hitting the
                // abort policy. The zero keep-alive only applies to threads above the core count,
                // and there are none here.
                executor = new ThreadPoolExecutor(corePoolSize,maxPoolSize,keepAliveTime, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>(),
                        Executors.defaultThreadFactory(),new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(runnable);
        }
    }

    public static ThreadPool getThreadPool(){

        if(threadPool == null){

            synchronized(TaskExecutor.class){
                if(threadPool == null){

                    // The CPU count is only printed; the thread count is fixed at 15.
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    System.out.println("cpu个数:"+cpuNum);
                    int threadNum = 15;

                    threadPool = new ThreadPool(threadNum, threadNum, 0L);
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return threadPool;
    }

}
