/*
 * Parses an arithmetic expression with + - * /, parentheses, decimal numbers and %n parameter
 * references into a tree of OperationNode objects, then evaluates that tree against an array of
 * parameter values. The constructor runs a recursive-descent parser (expr, term, factor) over the
 * shared fields chars, pos, token and tokenVal, and emit pushes operands and combined nodes onto a
 * shared stack in postfix order. Parsing happens once per instance, and getValue can then be
 * called repeatedly with different parameter arrays. Syntax errors surface as RuntimeException
 * from error.
 */
package com.solrinix.util;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * 解析四则运算表达式，参数引用格式为%n
 *
 */

public class Parse2Number {
    private static final int NUMBER = 0x100;
    private static final int EOF = -1;
    private static final int PLACEHOLDER = 0x103;
    private static final int END = 0x104;

    /**
     * 静态方法创建实例，并解析
     * @param expr 四则运算表达式，要解析的算术表达式字符串
     * @param placeHolders 参数值，对应于表达式中的%n，比如%1将转成placeHolders[1]
     * @return Number 结果
     */
    public static Number parse2Number(String expr, Object[] placeHolders){
        return new Parse2Number(expr).parse2Number(placeHolders);
    }
    /**
     * Parsing runs here, so a malformed expression fails at construction time rather than at
     * evaluation.
     */
    public Parse2Number(String expr){
        chars = expr.toCharArray();
        root = parce();
    }

    public Number parse2Number(Object[] placeHolders){
        return getValue(placeHolders);
    }

    private int token = 0;
    private int pos = 0;
    private char[] chars;
    private String tokenVal = null;

    private Stack stack = new Stack();
    private OperationNode root = null;

    public Number getValue(Object[] placeHolders){
        return (root.getValue(placeHolders));
    }


    int getChar(){
        if(pos >= chars.length ) return EOF;
        return chars[pos++];
    }

    void ungetChar(){
        pos--;
    }


    /**
     * Collects consecutive digits and, when canBeFloat is true, at most one dot; a second dot ends
     * the number, so "1.2.3" reads as "1.2".
     */
    String readNum(boolean canBeFloat){
        boolean foundDot = false;
        StringBuffer buf = new StringBuffer();
        char t ;
        while(true){
            t = (char)getChar();
            if(Character.isDigit(t)) buf.append(t);
            else if(canBeFloat && t== '.'&& !foundDot){
                foundDot = true;
                buf.append(t);
            }
            else break;
        }

        if(t!=EOF) ungetChar();
        return buf.toString();
    }

    /**
     * Skips spaces, tabs and newlines, then returns NUMBER, PLACEHOLDER, END or the raw character
     * code; for "%12" it returns PLACEHOLDER with tokenVal "12".
     */
    int lexan(){
        int t;

        while(true){
            t = getChar();
            if(t == ' ' || t == '\t' || t=='\n'){
                ;
            }else{
                break;
            }
        }

        if(Character.isDigit((char)t)){
            ungetChar();
            tokenVal = readNum(true);
            return NUMBER;
        }

        /*参数符号*/
        if(t == '%'){
            tokenVal = readNum(false);
            return PLACEHOLDER;
        }

        if(t==EOF) return END;
        tokenVal = null;
        return t;
    }

    /**
     * After parsing, the stack holds one item: a node, or for a lone operand such as "5" a bare
     * value, which is wrapped in a node whose operator stays 0.
     */
    OperationNode parce(){
        token = lexan();
        expr();

        Object node = stack.pop();
        if(node instanceof OperationNode) return (OperationNode )node;
        OperationNode root = new OperationNode();
        root.setLeft(node);
        return root;
    }

    /**
     * Loops so that + and - associate left: "8-3-2" emits node(node(8-3)-2), giving 3.
     */
    void expr(){
        term();
        while(true)
            switch(token){
                case '+':
                case '-':
                    int t = token;
                    match(t);
                    term();
                    emit(t, null);
                    continue;
                default:
                    return;
            }
    }

    /**
     * Handles * and / below expr, so they bind tighter: "1+2*%1" emits 1, 2, %1, then node(2*%1),
     * then node(1+that).
     */
    void term(){
        factor();
        while(true)
            switch(token){
                case '*':
                case '/':
                    int t = token;
                    match(t);
                    factor();
                    emit(t, null);
                    continue;
                default:
                    return;
            }
    }

    /**
     * Only parentheses, numbers and parameters can start a factor, so a leading minus such as "-3"
     * is rejected as an unrecognised symbol.
     */
    void factor(){
        switch(token){
            case '(':
                match('(');
                expr();
                match(')');
                break;

            case NUMBER:
                emit(NUMBER, tokenVal);
                match(NUMBER);
                break;
            case PLACEHOLDER: /*带参数的*/
                emit(PLACEHOLDER, tokenVal);
                match(PLACEHOLDER);
                break;
            // error always throws, so END never falls into the default message.
            case END:
                error("缺少操作符");
            default:
                error("不可识别符号:" + (char)token) ;
        }
    }

    void match(int t){
        if(token == t) token = lexan();
        else error("缺少字符：" + (char)t);
    }

    /**
     * Operands become BigDecimal or Byte, where the Byte holds the parameter index, which limits
     * %n to 127 and makes "%" with no digits throw NumberFormatException.
     */
    void emit(int token, String tokenVal){
        switch(token){
            case NUMBER:
                stack.push(new BigDecimal(tokenVal));
                break;
            case PLACEHOLDER: //参数
                stack.push(new Byte(tokenVal));
                break;
            case '+':
            case '-':
            case '*':
            case '/':
                // Right is popped first because it was pushed last; swapping these pops would
                // reverse - and /.
                Object right = stack.pop();
                stack.push(new OperationNode(stack.pop(), token, right));
                break;
        }
    }

    /**
     * 将参数引用转成数字值,这里是+-*\/左右节点
     */
    class OperationNode{
        private Object left;
        private int opr;
        private Object right;
        /**
         * Substituted when a parameter string cannot be parsed as a number.
         */
        private final BigDecimal zero = new BigDecimal(0d);
        OperationNode(){

        }

        OperationNode(Object left, int opr, Object right){
            setLeft(left);
            setOpr(opr);
            setRight(right);
        }

        /**
         * Operator 0 marks a wrapper around a single operand and returns that operand; for real
         * operators any null side makes the whole result null.
         */
        public Number getValue(Object[] placeHolders){
            BigDecimal L = resolve(getLeft(), placeHolders);
            BigDecimal R = resolve(getRight(), placeHolders);

            if(opr == 0) return (L != null?L:R);

            if(L==null || R ==null) return null;
            BigDecimal ret ;

            switch(opr){
                case '+':
                    ret = L.add(R);
                    break;
                case '-':
                    ret = L.subtract(R);
                    break;
                case '*':
                    ret = L.multiply(R);
                    break;
                case '/':
                    // Division by zero yields 0 instead of throwing, and other quotients keep the
                    // dividend's scale rounded toward positive infinity: 7/2 gives 4, -7/2 gives
                    // -3, 1/3 gives 1.
                    if(R.doubleValue()==0) ret = new BigDecimal(0);
                    else ret =L.divide(R, BigDecimal.ROUND_CEILING); //精度与被除数相同，向上取整
                    break;
                default:
                    throw new RuntimeException("不支持的运算符 " + opr);
            }
            return ret;
        }

        /**
         * Evaluates nested nodes first, then swaps a Byte index for placeHolders[index]; String or
         * Number values are converted through toString, so "abc" becomes zero, while an
         * out-of-range index or a value of another type throws.
         */
        private BigDecimal resolve(Object oprand, Object[] placeHolders){
            oprand = (oprand instanceof OperationNode)?((OperationNode)oprand).getValue(placeHolders):oprand;

            //参数引用：取placeHolders中对应的值
            if(oprand instanceof Byte){
                oprand = placeHolders[((Byte)oprand).intValue()];
                if(oprand != null && (oprand instanceof String || oprand instanceof Number)){
                    try{
                        oprand = new BigDecimal(oprand.toString());
                    }catch(Exception exp){
                        oprand = zero;
                    }
                }
            }
            return (BigDecimal)oprand;
        }

        public void setLeft(Object left){
            if(left instanceof String){
                this.left = parseOperand((String)left);
            }else{
                this.left = left;
            }
        }

        /**
         * Interprets "%n" as a parameter index and any other string as a decimal literal.
         */
        private Object parseOperand(String str){
            Object ret;
            if(str.startsWith("%")){
                ret = new Byte(str.substring(1));
            }else{
                ret = new BigDecimal(str);
            }
            return ret;
        }

        public Object getLeft(){
            return this.left;
        }

        public void setOpr(int opr){
            this.opr = opr;
        }

        public void setRight(Object right){
            if(right instanceof String){
                this.right = parseOperand((String)right);
            }else{
                this.right = right;
            }
        }

        public Object getRight(){
            return this.right;
        }

        /**
         * Wrapper nodes with operator 0 print a NUL character in the operator position.
         */
        public String toString(){
            StringBuffer retStr = new StringBuffer();
            retStr.append("(").append(left).append(" ").append((char)opr).append(" ").append(right).append(")");
            return retStr.toString();
        }
    }

    void error(String err){
        throw new RuntimeException(err);
    }

}
