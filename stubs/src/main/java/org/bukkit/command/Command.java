// Stand-in for Bukkit's Command (see README): the command that was run, handed to its executor.
package org.bukkit.command;

public abstract class Command {
}
