/*
 * Callback that NeighborScanner invokes once for each newly found neighbor login.
 */
package com.talletia.ucs.sdk.session.neighbor;

public interface NeighborListener
{
    public void onNeighborFound( NeighborInfo info );
}
