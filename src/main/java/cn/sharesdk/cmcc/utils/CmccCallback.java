package cn.sharesdk.cmcc.utils;

/**
 * Result of a carrier login step or of a whole login page: exactly one of these per request.
 */
public interface CmccCallback<T> {
	void complete(T result);

	void error(Throwable t);

	void cancel();
}
