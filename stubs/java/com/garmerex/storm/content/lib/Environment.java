// Stand-in for the Storm library's content environment.
package com.garmerex.storm.content.lib;

public enum Environment {
    LIVE, TEST
}
