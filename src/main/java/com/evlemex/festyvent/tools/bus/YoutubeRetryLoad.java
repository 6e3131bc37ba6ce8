package com.evlemex.festyvent.tools.bus;

/**
 * Youtube retry load
 */
public class YoutubeRetryLoad {
}
