package im.getsocial.sdk.internal.common;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.model.Pagination;
import im.getsocial.sdk.internal.model.Creator;
import im.getsocial.sdk.internal.model.User2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversions from wire models to public classes: absent numbers and flags become 0 and false.
 */
public final class ModelConverters {

    private ModelConverters() {
    }

    public static User toUser(final User2 userModel, final Creator creator) {
        final User2 model = userModel != null ? userModel : creator == null ? null : creator.publicUser;
        if (model == null) {
            return null;
        }
        return new User(model.id, model.displayName, model.avatarUrl);
    }

    /** Each element converted, leaving out those converted to null; null for a null list. */
    public static <A, B> List<B> convertList(final List<A> list, final Converter<A, B> converter) {
        if (list == null) {
            return null;
        }
        final List<B> converted = new ArrayList<>(list.size());
        for (A element : list) {
            final B result = converter.convert(element);
            if (result != null) {
                converted.add(result);
            }
        }
        return converted;
    }

    /**
     * Each element converted, duplicates kept once and those converted to null left out; null for a
     * null collection.
     */
    public static <A, B> Set<B> convertSet(final Collection<A> elements, final Converter<A, B> converter) {
        if (elements == null) {
            return null;
        }
        final Set<B> converted = new LinkedHashSet<>(elements.size());
        for (A element : elements) {
            final B result = converter.convert(element);
            if (result != null) {
                converted.add(result);
            }
        }
        return converted;
    }

    public static Pagination toPagination(final PagingQuery<?> pagingQuery) {
        final Pagination pagination = new Pagination();
        pagination.nextCursor = pagingQuery.getNextCursor();
        pagination.limit = pagingQuery.getLimit();
        return pagination;
    }

    public static Pagination toPagination(final SimplePagingQuery pagingQuery) {
        final Pagination pagination = new Pagination();
        pagination.nextCursor = pagingQuery.getNextCursor();
        pagination.limit = pagingQuery.getLimit();
        return pagination;
    }

    /** The offset an offset-paged call starts at: 0 for the first page ("" or null cursor). */
    public static int parseOffset(final String cursor) {
        if (cursor == null || cursor.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(cursor);
    }

    public static <A, B> PagingResult<B> toPagingResult(final List<A> entries, final String nextCursor, final Converter<A, B> converter) {
        final List<B> converted = convertList(entries, converter);
        return new PagingResult<>(converted == null ? new ArrayList<B>() : converted, nextCursor);
    }

    /** Converts one wire model to its public class. */
    public interface Converter<A, B> {
        B convert(A model);
    }

    public static int toPrimitive(final Integer value) {
        return value == null ? 0 : value;
    }

    public static long toPrimitive(final Long value) {
        return value == null ? 0L : value;
    }

    public static boolean toPrimitive(final Boolean value) {
        return value != null && value;
    }
}
