// Stand-in for the Facebook SDK 3.x (sign-in service): an object of the sign-in service, backed by
// its JSON. Factory.create views a JSONObject through a GraphObject interface: a getter getFooBar()
// answers the JSON value under "foo_bar".
package com.facebook.model;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Views a JSONObject through an interface's getters; unlike the SDK's GraphObject, which also
 * declares getProperty, setProperty, removeProperty, cast and asMap, this stub declares only
 * getInnerJSONObject.
 */
public interface GraphObject {

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
            if (!graphObjectClass.isInterface()) {
                throw new IllegalArgumentException(graphObjectClass.getName() + " is not an interface");
            }
            JSONObject inner = json != null ? json : new JSONObject();
            Object proxy = Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
                    new Class<?>[] { graphObjectClass }, new JsonHandler(inner));
            return graphObjectClass.cast(proxy);
        }

        /** Answers the interface's getters from the JSON object. */
        private static final class JsonHandler implements InvocationHandler {

            private final JSONObject json;

            JsonHandler(JSONObject json) {
                this.json = json;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                int argCount = args == null ? 0 : args.length;
                if (name.equals("equals") && argCount == 1) {
                    Object other = args[0];
                    if (other == null || !Proxy.isProxyClass(other.getClass())) {
                        return false;
                    }
                    InvocationHandler handler = Proxy.getInvocationHandler(other);
                    return handler instanceof JsonHandler && ((JsonHandler) handler).json.toString().equals(json.toString());
                }
                if (name.equals("hashCode") && argCount == 0) {
                    return json.toString().hashCode();
                }
                if (name.equals("toString") && argCount == 0) {
                    return "GraphObject" + json;
                }
                if (name.equals("getInnerJSONObject") && argCount == 0) {
                    return json;
                }
                if (name.startsWith("get") && name.length() > 3 && argCount == 0) {
                    String key = jsonKey(name.substring(3));
                    if (json.isNull(key)) {
                        return null;
                    }
                    if (method.getReturnType() == String.class) {
                        return json.optString(key);
                    }
                    return json.opt(key);
                }
                // Setters and every other unmatched method throw here, while the SDK's proxy also
                // answers setters such as setFirstName, storing the value under "first_name".
                throw new UnsupportedOperationException("GraphObject stand-in cannot answer " + method);
            }

            /** "FirstName" -> "first_name". */
            private static String jsonKey(String property) {
                StringBuilder key = new StringBuilder();
                for (int i = 0; i < property.length(); i++) {
                    char c = property.charAt(i);
                    if (Character.isUpperCase(c)) {
                        if (i > 0) {
                            key.append('_');
                        }
                        key.append(Character.toLowerCase(c));
                    } else {
                        key.append(c);
                    }
                }
                return key.toString();
            }
        }
    }
}
