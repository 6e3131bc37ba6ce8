package com.evlemex.festyvent.tools.bus;

/**
 * Empty event to start the 'no premium dialog on performance lineup times click'
 */
public class OpenNoPremiumDialogPerformanceActivity {
}
