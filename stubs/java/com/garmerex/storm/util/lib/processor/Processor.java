// Stand-in for the Storm library's processor interface.
package com.garmerex.storm.util.lib.processor;

public interface Processor<I, O> {
    O process(I input);
}
