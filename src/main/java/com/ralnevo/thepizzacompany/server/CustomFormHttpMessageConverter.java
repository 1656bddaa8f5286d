/*
 * Sets up the part converters for form bodies: byte arrays, strings sent as UTF-8 and resources.
 */
package com.ralnevo.thepizzacompany.server;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes MultiValueMap bodies only (form or multipart); string parts go out as UTF-8.
 */
public class CustomFormHttpMessageConverter extends FormHttpMessageConverter {

    public CustomFormHttpMessageConverter() {
        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
        // Keeps StringHttpMessageConverter from adding an Accept-Charset header that lists every
        // available charset to each string part.
        stringConverter.setWriteAcceptCharset(false);
        // Each part goes to the first converter in this list that can write its type; a part of
        // any other type has no converter, and writing the body fails.
        List<HttpMessageConverter<?>> parts = new ArrayList<HttpMessageConverter<?>>();
        parts.add(new ByteArrayHttpMessageConverter());
        parts.add(stringConverter);
        parts.add(new ResourceHttpMessageConverter());
        setPartConverters(parts);
    }
}
