package com.evlemex.festyvent.tools.bus;

/*
    Empty event for No connection
* */


public class NoConnectionAvailable {
}
