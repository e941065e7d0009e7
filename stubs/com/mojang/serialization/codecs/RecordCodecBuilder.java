// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec built from record fields read out of a JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<JsonObject, F> decoder) { return new RecordCodecBuilder<>(decoder); } // host: one field

    /**
     * Gives a codec that can only decode, from JSON. The real create yields a codec that also
     * encodes over any DynamicOps and reports failures as a DataResult. Here, a non-object input
     * makes Gson's getAsJsonObject throw IllegalStateException, and any failure in a field decoder
     * propagates as a thrown exception.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return json -> record.decoder.apply(json.getAsJsonObject());
    }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static final class Mu<O> {}

    public static final class Instance<O> implements Applicative<Mu<O>> {
        @Override
        public <A, R> App<Mu<O>, R> map(Function<? super A, ? extends R> function, App<Mu<O>, A> value) {
            RecordCodecBuilder<O, A> field = unbox(value);
            return new RecordCodecBuilder<>(json -> function.apply(field.decoder.apply(json)));
        }
    }
}
