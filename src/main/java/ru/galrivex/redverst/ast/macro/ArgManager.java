package ru.galrivex.redverst.ast.macro;

/** Интерфейс доступа к аргументам макроса */
interface ArgManager {

  /** Вывести значение аргумента
   *
   * Для списка выводится его текущий элемент. */
  void arg(int num) throws MacroException;

  /** Проверить, задан ли аргумент в данный момент
   *
   * Для списка проверяется, что он не пуст. */
  boolean exists(int num) throws MacroException;

  /** Проверить, задан ли аргумент в данный момент как список */
  boolean isList(int num) throws MacroException;

  /** Вернуть размер списка */
  int listSize(int num) throws MacroException;

  /** Начать перебор элементов списка
   *
   * Нумерация ведется с нуля. */
  void initCount(int num) throws MacroException;

  /** Перейти к следующему элементу списка */
  void incCount(int num) throws MacroException;

  /** Начать захват потока */
  void pushSession();

  /** Завершить захват потока, вернуть результат */
  String popSession();

  /** Выдача строки */
  void print(String s);
}
