package jp.co.obmelin.game.selection.api.dto;

/**
 * bootNotifyの結果
 */
public class BootNotifyDto {
}
