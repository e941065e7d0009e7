// Stand-in for DataFixerUpper's Codec: reads a value from its JSON form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement json); // host

    static <A> Codec<A> unit(A value) { return json -> value; }
}
