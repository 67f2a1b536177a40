// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

public interface Codec<A> {
    A parse(Object input);

    static <A> Codec<A> unit(A value) {
        return input -> value;
    }
}
