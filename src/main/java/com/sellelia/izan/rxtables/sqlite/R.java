package com.sellelia.izan.rxtables.sqlite;

public final class R
{
    private R()
    {
    }
}
