/*
 * A unit of work that RepeatTimer runs, here one discovery broadcast.
 */
package com.talletia.ucs.sdk.session.neighbor;

public interface ScanTask
{
    public void execute();
}
