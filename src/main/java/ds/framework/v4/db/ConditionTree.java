/*
 * Renders its children in order inside parentheses, so their bound values enter args in that same
 * order.
 */
package ds.framework.v4.db;

import java.util.ArrayList;

/**
 * Conditions joined with AND, or trees joined with OR, in parentheses.
 */
public class ConditionTree extends Condition {
	private final Condition[] children;
	private final String operator;

	public ConditionTree(Condition... conditions) {
		children = conditions;
		operator = " AND ";
	}

	/**
	 * Java picks this overload when every argument is typed ConditionTree, so trees passed
	 * together are joined with OR.
	 */
	public ConditionTree(ConditionTree... trees) {
		children = trees;
		operator = " OR ";
	}

	@Override
	String toSql(ArrayList<String> args) {
		StringBuilder sql = new StringBuilder("(");
		for (int i = 0; i < children.length; i++)
			sql.append(i == 0 ? "" : operator).append(children[i].toSql(args));
		return sql.append(")").toString();
	}
}
