/*
 * Supplies JSON converters backed by one shared Gson instance. Each call fetches Gson's
 * TypeAdapter for the requested type. Response bodies get a NetworkException built with the Gson,
 * the constant 26 and that adapter. Request bodies get a GsonRequestBodyConverter, which
 * serializes values with the same adapter.
 */
package app.json;

import app.converter.MethodAnnotations;
import app.converter.ConverterFactory;
import app.converter.Asn1Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.widget.NetworkException;

public final class GsonConverterFactory extends ConverterFactory {
   public final Gson gson;

   public GsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   @Override
   public final Asn1Converter responseBodyConverter(Type type) {
      TypeToken typeToken = TypeToken.get(type);
      Gson gson = this.gson;
      TypeAdapter adapter = gson.getAdapter(typeToken);
      return new NetworkException(gson, 26, adapter);
   }

   @Override
   public final Asn1Converter requestBodyConverter(Type type, Annotation[] annotations, MethodAnnotations methodAnnotations) {
      TypeToken typeToken = TypeToken.get(type);
      Gson gson = this.gson;
      TypeAdapter adapter = gson.getAdapter(typeToken);
      return new GsonRequestBodyConverter(gson, adapter);
   }
}
