// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	/** Queues the task for the server's main thread; any thread may call this. */
	public void runTask(JavaPlugin plugin, Runnable task){
		tasks.add(task);
	}

	/** Runs the queued tasks, in order, on the calling thread: the server's main thread. */
	public void runPending(){
		for (Runnable task; (task = tasks.poll()) != null;){
			task.run();
		}
	}
}
