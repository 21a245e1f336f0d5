/*
 * Turns an object into a JSON request body. The type adapter writes the value through a UTF-8
 * JsonWriter into an in-memory Buffer. The buffer's bytes are then wrapped with the media type
 * "application/json; charset=UTF-8", which is parsed once when the class loads.
 */
package app.json;

import app.converter.Asn1Converter;

import app.http.MediaType;
import app.http.RequestBody;

import app.io.BufferOutputStream;
import app.io.Buffer;
import app.io.ByteString;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import app.util.DialogUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public final class GsonRequestBodyConverter implements Asn1Converter {
   public static final MediaType MEDIA_TYPE;
   public static final Charset UTF_8 = Charset.forName("UTF-8");
   public final Gson gson;
   public final TypeAdapter adapter;

   public GsonRequestBodyConverter(Gson gson, TypeAdapter adapter) {
      this.gson = gson;
      this.adapter = adapter;
   }

   @Override
   public final Object convert(Object value) throws IOException {
      Buffer buffer = new Buffer();

      // The writer chain encodes characters as UTF-8 and pushes the bytes into the buffer rather
      // than onto a network stream.
      JsonWriter jsonWriter = this.gson.newJsonWriter(new OutputStreamWriter(new BufferOutputStream(buffer), UTF_8));
      this.adapter.write(jsonWriter, value);
      // Closing flushes the writer's pending characters into the buffer; reading the buffer before
      // this could return a truncated body.
      jsonWriter.close();

      MediaType mediaType = MEDIA_TYPE;
      // Drains the buffer completely, so the body holds every byte the adapter wrote.
      ByteString byteString = buffer.readByteString(buffer.size);
      DialogUtils.checkNotNull(byteString, "content");

      return new RequestBody(mediaType, byteString);
   }

   static {
      Pattern pattern = MediaType.PATTERN;
      MEDIA_TYPE = utils.ContentTypes.parse("application/json; charset=UTF-8");
   }
}
