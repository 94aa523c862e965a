package com.seldanix.bubble.process;

/**
 * A progress display that moves toward a value at a set speed.
 */
public interface Process {
    void setV(float v);

    void init();

    void setProcess(float process);

    float getProcess();
}
