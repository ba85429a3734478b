// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.command;

public class Command {
}
