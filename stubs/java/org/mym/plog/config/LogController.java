/*
 * Stand-in for PLog 1.x's log controller type: decides, per level, whether PLog prints a line.
 */
package org.mym.plog.config;

public interface LogController {

    boolean isLogEnabled(int level);
}
