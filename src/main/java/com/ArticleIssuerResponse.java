package com;

/**
 * The answer to a tag url lookup (HttpService.getArticleIssuerId); nothing reads its fields.
 */
public class ArticleIssuerResponse {
}
