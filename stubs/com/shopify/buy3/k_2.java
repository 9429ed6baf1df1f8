// Stand-in for the storefront client's call result: a response (b_2) or a failure to reach the
// shop (a_2), handed to the caller's callback on the caller's Handler.
package com.shopify.buy3;

import com.shopify.graphql.support.Error;

import java.util.List;

public abstract class k_2 {

    k_2() {
    }

    /** What the shop answered: the data (a z._c), or top-level errors when it could not run the request. */
    public static final class Response {
        private final Object data;
        private final List<Error> errors;

        Response(Object data, List<Error> errors) {
            this.data = data;
            this.errors = errors;
        }

        public Object a() {
            return data;
        }

        public List<Error> b() {
            return errors;
        }

        /** True when the shop listed top-level errors. */
        public boolean c() {
            return !errors.isEmpty();
        }
    }

    /** The shop answered. */
    public static final class b_2 extends k_2 {
        private final Response response;

        b_2(Response response) {
            this.response = response;
        }

        public Response a() {
            return response;
        }
    }

    /** The shop could not be reached. */
    public static final class a_2 extends k_2 {
        private final Throwable error;

        a_2(Throwable error) {
            this.error = error;
        }

        public Throwable a() {
            return error;
        }
    }
}
