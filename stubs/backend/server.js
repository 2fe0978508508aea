/*
 * Stand-in for the payment backend that the checkout SDK talks to (the real one can't be had here).
 * One process, one port: the JSON API under Retrofit's base URL, the socket.io namespace /3ds-flows
 * and the web pages that the SDK's HTML forms open. All state is in memory and made at start-up.
 *
 * Start:  cd stubs/backend && npm ci && node server.js      (env PORT, default 8790; listens on 127.0.0.1)
 * SDK:    -Dcheckoutsdk.api.url=http://127.0.0.1:8790/  -Dcheckoutsdk.auth.url=http://127.0.0.1:8790/auth
 *
 * Answers are {statusCode, serverStatusCode, data, message}; errors use the same shape with data null
 * and a non-2xx HTTP status. Routes (relative to the base URL):
 *   POST merchant-app-auth-tokens/access-token {merchantToken}      -> {accessToken, tokenType "Bearer", expiresIn, expiresAt}
 *   GET  sdk-orders/{id}, POST sdk-orders/{id}/confirm, POST sdk-orders/{id}/guest-confirm
 *   GET  users/me/accounts-info, GET users/me/credit-debit-cards   (Authorization: "Bearer <accessToken>")
 *   POST commission-calculator/calculate
 *   GET  credit-debit-cards/flex-card-encryption-key, POST credit-debit-cards/guest,
 *   POST credit-debit-cards/{id}/setup-3ds, POST credit-debit-cards/{id}/check-3ds-enrollment
 *   Pages: GET|POST auth, POST 3ds/device-data-collection, GET|POST 3ds/step-up
 *
 * Merchants: merchant-tirana-books, merchant-durres-coffee, merchant-vlora-travel.
 * Orders made at start-up (supportedPaymentMethods -> tabs):
 *   order-both       1500.00 ALL, merchant-tirana-books,  rpay-credit + credit-debit-card (POK and Card tabs)
 *   order-pok-only     25.50 EUR, merchant-durres-coffee, rpay-credit only (POK tab)
 *   order-card-only    40.00 USD, merchant-vlora-travel,  credit-debit-card only (Card tab)
 * A paid order can't be paid again: order-both-1 ... order-both-9 are copies of order-both, to be paid once each.
 * Payer: username "demo", password "demo1234". Accounts: acc-demo-all 20000 ALL, acc-demo-eur 12 EUR
 * (too little for the first two orders), acc-demo-usd 300 USD.
 * Saved cards: card-visa-4242 (VISA), card-mastercard-4445 (MASTERCARD), card-amex-1003 (unknown brand).
 * 3-D Secure rule: card number ending in an even digit -> AUTHENTICATION_SUCCESSFUL (no step-up), odd ->
 * PENDING_AUTHENTICATION. Guest cards: 4242424242424242 succeeds at once, 4111111111111111 needs the step-up.
 * Commission rule: the amount is converted from exchange.currencyCode to the currency of initiatingAccountId
 * (1 EUR = 100 ALL, 1 USD = 92 ALL, 1 GBP = 117 ALL), then 1% for rpay-credit, 2.5% for credit-debit-card,
 * rounded to cents; gross = net + commission.
 *
 * Web login (as the page does; the test reads the token from the header X-Merchant-Token):
 *   POST /auth  Content-Type: application/x-www-form-urlencoded
 *   username=demo&password=demo1234&merchantId=merchant-tirana-books&appName=Demo
 *   -> 200, page calling Android.onSuccessfulAuth(JSON.stringify({"token":"<token>","success":true}))
 *   merchantId must be one of the merchants above; a wrong login gives 401, an unknown merchant 400.
 * Step-up decision (as the challenge page does), MD from check-3ds-enrollment's payerAuthenticationEnrollment.MD:
 *   POST /3ds/step-up  Content-Type: application/x-www-form-urlencoded   MD=<MD>&decision=complete (or refuse)
 *   -> 200, and /3ds-flows emits "<cardId>:successful" {status, consumerAuthenticationInformation}
 *      or "<cardId>:unsuccessful" {status, errorInformation: {reason, message}}
 *   Events go to every client then connected to /3ds-flows and are not kept, so connect first.
 */
'use strict';
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT || 8790);
const BASE = `http://127.0.0.1:${PORT}/`;
const newId = (prefix) => `${prefix}-${crypto.randomBytes(8).toString('hex')}`;
const round2 = (n) => Math.round(n * 100) / 100;
const esc = (s) => String(s ?? '').replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);

class Fail extends Error {
    constructor(status, message) { super(message); this.status = status; }
}
const need = (ok, status, message) => { if (!ok) throw new Fail(status, message); };

// ---- Start-up data ----
const RATES = { ALL: 1, EUR: 100, USD: 92, GBP: 117 };  // worth of one unit in ALL
const COMMISSION = { 'rpay-credit': 0.01, 'credit-debit-card': 0.025 };
const merchants = {};
const orders = {};
const users = {};
const accounts = {};
const cards = {};
for (const [id, name, address] of [
    ['merchant-tirana-books', 'Tirana Books', 'Rruga e Durresit 12, Tirana'],
    ['merchant-durres-coffee', 'Durres Coffee', 'Lagjia 1, Durres'],
    ['merchant-vlora-travel', 'Vlora Travel', 'Sheshi i Flamurit 3, Vlore'],
]) merchants[id] = { id, name, tradeName: name, address, isVerified: true, isActive: true };

function addOrder(id, merchantId, amount, currencyCode, methods, description) {
    orders[id] = { id, merchantId, originalAmount: amount, originalCurrencyCode: currencyCode,
        supportedPaymentMethods: methods, description, status: 'PENDING', transactionId: null };
    return orders[id];
}
for (const id of ['order-both', ...Array.from({ length: 9 }, (_, i) => `order-both-${i + 1}`)]) {
    addOrder(id, 'merchant-tirana-books', 1500, 'ALL', ['rpay-credit', 'credit-debit-card'], 'Two books');
}
addOrder('order-pok-only', 'merchant-durres-coffee', 25.5, 'EUR', ['rpay-credit'], 'Coffee beans');
addOrder('order-card-only', 'merchant-vlora-travel', 40, 'USD', ['credit-debit-card'], 'Boat tickets');

users.demo = { username: 'demo', password: 'demo1234' };
for (const [id, name, currencyCode, amount] of [
    ['acc-demo-all', 'Main account', 'ALL', 20000], ['acc-demo-eur', 'Euro account', 'EUR', 12],
    ['acc-demo-usd', 'Dollar account', 'USD', 300],
]) accounts[id] = { id, name, currencyCode, amount, owner: 'demo' };

function addCard(id, brand, number, owner, extra) {
    cards[id] = { id, brand, number, owner, auth: {}, ...extra };
    return cards[id];
}
addCard('card-visa-4242', 'VISA', '**** **** **** 4242', 'demo', { nickname: 'Everyday Visa', expirationMonth: '08', expirationYear: '2031' });
addCard('card-mastercard-4445', 'MASTERCARD', '**** **** **** 4445', 'demo', { nickname: 'Travel Mastercard', expirationMonth: '11', expirationYear: '2030' });
addCard('card-amex-1003', 'AMERICAN_EXPRESS', '**** ***** *1003', 'demo', { nickname: 'Amex', expirationMonth: '02', expirationYear: '2032' });

const { publicKey, privateKey } = crypto.generateKeyPairSync('rsa', { modulusLength: 2048 });
const flexKey = {
    keyId: newId('key'),
    der: { format: 'X.509', algorithm: 'RSA', publicKey: publicKey.export({ type: 'spki', format: 'der' }).toString('base64') },
};
flexKey.jwk = { ...publicKey.export({ format: 'jwk' }), use: 'enc', kid: flexKey.keyId };

const merchantTokens = {};  // token -> {username, merchantId, appName}
const accessTokens = {};    // token -> {username, expires}
const setups = {};          // payerAuthSetupReferenceId -> {cardId, ddcToken, collected}
const stepUps = {};         // MD -> {cardId, orderId, jwt, done}

// ---- Views and rules ----
const orderView = (o) => ({
    id: o.id, amount: round2(o.originalAmount * RATES[o.originalCurrencyCode]), currencyCode: 'ALL',
    originalAmount: o.originalAmount, originalCurrencyCode: o.originalCurrencyCode,
    appliedExchangeRate: RATES[o.originalCurrencyCode], shippingCost: 0, finalAmount: o.originalAmount,
    merchant: merchants[o.merchantId], description: o.description, transactionId: o.transactionId,
    status: o.status, supportedPaymentMethods: o.supportedPaymentMethods,
});
const cardView = (c) => ({ id: c.id, type: 'CREDIT', brand: c.brand, number: c.number, label: `${c.brand} ${c.number.slice(-4)}`,
    nickname: c.nickname ?? null, expirationMonth: c.expirationMonth, expirationYear: c.expirationYear, billingInfo: c.billingInfo ?? null });
const accountView = (a) => ({ id: a.id, name: a.name, currencyCode: a.currencyCode, amount: a.amount });
const frictionless = (card) => Number(card.number.slice(-1)) % 2 === 0;

function commission(amount, fromCurrency, toCurrency, paymentMethod) {
    need(typeof amount === 'number' && amount > 0, 400, 'amount must be a positive number');
    need(RATES[fromCurrency] && RATES[toCurrency], 400, `Unsupported currency ${fromCurrency}`);
    need(COMMISSION[paymentMethod] !== undefined, 400, `Unsupported payment method ${paymentMethod}`);
    const rate = RATES[fromCurrency] / RATES[toCurrency];
    const netAmount = round2(amount * rate);
    const totalCommissionAmount = round2(netAmount * COMMISSION[paymentMethod]);
    return { netAmount, totalCommissionAmount, grossAmount: round2(netAmount + totalCommissionAmount),
        appliedExchangeRate: rate, voucherDiscount: 0, utilityCommissionAmount: 0 };
}

function userOf(req) {
    const [type, token] = String(req.headers.authorization || '').split(' ');
    const session = type === 'Bearer' && accessTokens[token];
    need(session && session.expires > Date.now(), 401, 'Missing or expired access token');
    return session.username;
}

function payableOrder(id, method) {
    const order = orders[id];
    need(order, 404, `Order ${id} not found`);
    need(order.status !== 'PAID', 409, `Order ${id} is already paid`);
    need(!method || order.supportedPaymentMethods.includes(method), 400, `Order ${id} can't be paid with ${method}`);
    return order;
}

function cardFor(req, id) {
    const card = cards[id];
    need(card, 404, `Card ${id} not found`);
    if (card.owner) need(userOf(req) === card.owner, 403, `Card ${id} is not yours`);
    return card;
}

function setup3ds(card) {
    const payerAuthSetupReferenceId = crypto.randomUUID();
    const ddcToken = newId('ddc');
    setups[payerAuthSetupReferenceId] = { cardId: card.id, ddcToken, collected: false };
    return { deviceDataCollection: { url: `${BASE}3ds/device-data-collection`, accessToken: ddcToken },
        creditDebitCard: cardView(card), payerAuthSetupReferenceId };
}

function authenticated(card, orderId) {
    const info = { eciRaw: card.brand === 'MASTERCARD' ? '02' : '05', ucafCollectionIndicator: null, cavv: crypto.randomBytes(20).toString('base64'),
        ucafAuthenticationData: null, paresStatus: 'Y', xid: crypto.randomBytes(20).toString('base64'), specificationVersion: '2.2.0',
        directoryServerTransactionId: crypto.randomUUID(), indicator: null, paymentFlowId: newId('flow') };
    card.auth[orderId] = info;
    return info;
}

function payWithCard(order, card, info) {
    const passed = card.auth[order.id];
    need(passed && info && info.cavv === passed.cavv, 400, '3-D Secure authentication has not passed for this card and order');
    return pay(order, 'credit-debit-card');
}

function pay(order, paymentMethod) {
    order.status = 'PAID';
    order.paidWith = paymentMethod;
    order.transactionId = newId('txn');
    return { sdkOrder: orderView(order) };
}

// ---- Web pages ----
const page = (title, body) => `<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">` +
    `<title>${title}</title></head><body style="font-family:sans-serif;padding:16px">${body}</body></html>`;

function loginPage(q, error) {
    const merchant = merchants[q.merchantId];
    return page('Log in', `<h2>Log in to pay ${esc(merchant ? merchant.name : q.merchantId)}</h2><p>${esc(q.appName)}</p>` +
        (error ? `<p style="color:#c00">${esc(error)}</p>` : '') +
        `<form method="POST" action="/auth"><input type="hidden" name="merchantId" value="${esc(q.merchantId)}">` +
        `<input type="hidden" name="appName" value="${esc(q.appName)}">` +
        `<p><input name="username" placeholder="Username"></p><p><input name="password" type="password" placeholder="Password"></p>` +
        `<button type="submit">Log in</button></form>`);
}

function challengePage(md, jwt) {
    return page('Verify payment', `<h2>Verify your payment</h2><p>Your bank asks you to confirm this card payment.</p>` +
        `<form method="POST" action="/3ds/step-up"><input type="hidden" name="MD" value="${esc(md)}">` +
        `<input type="hidden" name="JWT" value="${esc(jwt)}">` +
        `<button name="decision" value="complete">Confirm</button> <button name="decision" value="refuse">Refuse</button></form>`);
}

// ---- Routes: each returns the answer's data, or {html, status, headers} for a page ----
const routes = [
    ['POST', /^\/merchant-app-auth-tokens\/access-token$/, (req, body) => {
        const merchantToken = merchantTokens[body.merchantToken];
        need(merchantToken, 401, 'Merchant token is not valid');
        const accessToken = crypto.randomBytes(24).toString('hex');
        const expires = Date.now() + 3600 * 1000;
        accessTokens[accessToken] = { username: merchantToken.username, expires };
        return { accessToken, tokenType: 'Bearer', expiresIn: '3600',
            expiresAt: new Date(expires).toISOString().replace('T', ' ').slice(0, 19) };
    }],
    ['GET', /^\/sdk-orders\/([^/]+)$/, (req, body, [id]) => {
        const order = orders[id];
        need(order, 404, `Order ${id} not found`);
        const c = commission(order.originalAmount, order.originalCurrencyCode, order.originalCurrencyCode, order.supportedPaymentMethods[0]);
        const commissions = { netAmount: c.netAmount, totalCommissionAmount: c.totalCommissionAmount, grossAmount: c.grossAmount };
        return { sdkOrder: orderView(order), commissions };
    }],
    ['POST', /^\/sdk-orders\/([^/]+)\/confirm$/, (req, body, [id]) => {
        const username = userOf(req);
        const order = payableOrder(id, body.paymentMethod);
        if (body.paymentMethod === 'credit-debit-card') {
            return payWithCard(order, cardFor(req, body.paymentMethodId), body.consumerAuthenticationInformation);
        }
        const account = accounts[body.accountId];
        need(account && account.owner === username, 404, `Account ${body.accountId} not found`);
        const { grossAmount } = commission(order.originalAmount, order.originalCurrencyCode, account.currencyCode, 'rpay-credit');
        need(account.amount >= grossAmount, 400, `Not enough funds in ${account.name}`);
        account.amount = round2(account.amount - grossAmount);
        return pay(order, 'rpay-credit');
    }],
    ['POST', /^\/sdk-orders\/([^/]+)\/guest-confirm$/, (req, body, [id]) => {
        const order = payableOrder(id, 'credit-debit-card');
        need(cards[body.creditCardId], 404, `Card ${body.creditCardId} not found`);
        return payWithCard(order, cards[body.creditCardId], body.consumerAuthenticationInformation);
    }],
    ['GET', /^\/users\/me\/accounts-info$/, (req) => {
        const username = userOf(req);
        return { accounts: Object.values(accounts).filter((a) => a.owner === username).map(accountView) };
    }],
    ['GET', /^\/users\/me\/credit-debit-cards$/, (req) => {
        const username = userOf(req);
        return { creditDebitCards: Object.values(cards).filter((c) => c.owner === username).map(cardView) };
    }],
    ['POST', /^\/commission-calculator\/calculate$/, (req, body) => {
        const from = body.exchange && body.exchange.currencyCode;
        const account = accounts[body.initiatingAccountId];
        return commission(body.amount, from, account ? account.currencyCode : from, body.paymentMethod);
    }],
    ['GET', /^\/credit-debit-cards\/flex-card-encryption-key$/, () => flexKey],
    ['POST', /^\/credit-debit-cards\/guest$/, (req, body) => {
        const flex = body.csFlexCard || {};
        need(flex.keyId === flexKey.keyId, 400, 'Unknown encryption key');
        let number;
        try {
            number = crypto.privateDecrypt({ key: privateKey, padding: crypto.constants.RSA_PKCS1_OAEP_PADDING, oaepHash: 'sha256' },
                Buffer.from(String(flex.encryptedCardNumber), 'base64')).toString();
        } catch (e) {
            throw new Fail(400, 'Card number could not be decrypted');
        }
        const digits = [...number].reverse().map(Number);
        const luhn = digits.reduce((sum, d, i) => sum + (i % 2 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d), 0);
        need(/^\d{13,19}$/.test(number) && luhn % 10 === 0, 400, 'Card number is not valid');
        const month = Number(flex.expirationMonth), year = Number(flex.expirationYear), now = new Date();
        need(month >= 1 && month <= 12 && year * 12 + month >= now.getFullYear() * 12 + now.getMonth() + 1, 400, 'Card has expired');
        need(/^\d{3,4}$/.test(String(body.securityCode)), 400, 'Security code is not valid');
        need(body.billingInfo && body.billingInfo.firstName, 400, 'billingInfo is required');
        const order = payableOrder(body.sdkOrder && body.sdkOrder.id, 'credit-debit-card');
        const brand = /^4/.test(number) ? 'VISA' : /^5[1-5]/.test(number) ? 'MASTERCARD'
            : ({ '001': 'VISA', '002': 'MASTERCARD' })[flex.numericCardType] || 'UNKNOWN';
        const card = addCard(newId('guest-card'), brand, `**** **** **** ${number.slice(-4)}`, null,
            { expirationMonth: flex.expirationMonth, expirationYear: flex.expirationYear, billingInfo: body.billingInfo });
        return { payerAuthentication: { ...setup3ds(card), sdkOrder: orderView(order), csAuthentication: body.csAuthentication } };
    }],
    ['POST', /^\/credit-debit-cards\/([^/]+)\/setup-3ds$/, (req, body, [id]) => ({ payerAuthentication: setup3ds(cardFor(req, id)) })],
    ['POST', /^\/credit-debit-cards\/([^/]+)\/check-3ds-enrollment$/, (req, body, [id]) => {
        const card = cardFor(req, id);
        const setup = setups[body.payerAuthSetupReferenceId];
        need(setup && setup.cardId === card.id, 400, 'payerAuthSetupReferenceId does not belong to this card');
        const order = payableOrder(body.sdkOrderId, 'credit-debit-card');
        const cs = body.csAuthentication || {};
        need(Math.abs(cs.amount - order.originalAmount) < 0.005 && cs.currencyCode === order.originalCurrencyCode, 400,
            'csAuthentication does not match the order amount and currency');
        delete setups[body.payerAuthSetupReferenceId];
        if (frictionless(card)) {
            return { creditDebitCard: cardView(card), payerAuthenticationEnrollment: { status: 'AUTHENTICATION_SUCCESSFUL' },
                consumerAuthenticationInformation: authenticated(card, order.id) };
        }
        const MD = newId('md');
        const jwt = crypto.randomBytes(24).toString('base64url');
        stepUps[MD] = { cardId: card.id, orderId: order.id, jwt, done: false };
        return { creditDebitCard: cardView(card), consumerAuthenticationInformation: null,
            payerAuthenticationEnrollment: { status: 'PENDING_AUTHENTICATION', stepUp: { url: `${BASE}3ds/step-up`, accessToken: jwt }, MD } };
    }],
    ['POST', /^\/3ds\/device-data-collection$/, (req, body) => {
        const setup = Object.values(setups).find((s) => s.ddcToken === body.JWT);
        if (!setup) return { status: 400, html: page('Device data', '<p>Unknown device data collection token.</p>') };
        setup.collected = true;
        return { html: page('Device data', '<p>Device data collected.</p>') };
    }],
    ['GET', /^\/3ds\/step-up$/, (req, body, params, q) => {
        const stepUp = stepUps[q.MD];
        if (!stepUp || stepUp.done) return { status: 404, html: page('Verify payment', '<p>No pending verification.</p>') };
        return { html: challengePage(q.MD, stepUp.jwt) };
    }],
    ['POST', /^\/3ds\/step-up$/, (req, body) => {
        const stepUp = stepUps[body.MD];
        if (!stepUp || stepUp.done || (body.JWT !== undefined && body.JWT !== stepUp.jwt)) {
            return { status: 404, html: page('Verify payment', '<p>No pending verification for this request.</p>') };
        }
        if (!body.decision) return { html: challengePage(body.MD, stepUp.jwt) };
        stepUp.done = true;
        if (body.decision === 'complete') {
            const consumerAuthenticationInformation = authenticated(cards[stepUp.cardId], stepUp.orderId);
            threeDsFlows.emit(`${stepUp.cardId}:successful`, { status: 'AUTHENTICATION_SUCCESSFUL', consumerAuthenticationInformation });
            return { html: page('Verify payment', '<h2>Payment verified</h2>') };
        }
        threeDsFlows.emit(`${stepUp.cardId}:unsuccessful`, { status: 'AUTHENTICATION_FAILED',
            errorInformation: { reason: 'CONSUMER_AUTHENTICATION_REFUSED', message: 'The card holder refused the 3-D Secure verification.' } });
        return { html: page('Verify payment', '<h2>Payment refused</h2>') };
    }],
    ['GET', /^\/auth\/?$/, (req, body, params, q) => ({ html: loginPage(q) })],
    ['POST', /^\/auth\/?$/, (req, body) => {
        const user = users[body.username];
        if (!merchants[body.merchantId]) return { status: 400, html: loginPage(body, `Unknown merchant ${body.merchantId}`) };
        if (!user || user.password !== body.password) return { status: 401, html: loginPage(body, 'Wrong username or password') };
        const token = crypto.randomBytes(24).toString('hex');
        merchantTokens[token] = { username: user.username, merchantId: body.merchantId, appName: body.appName };
        const auth = JSON.stringify({ token, success: true });
        return { headers: { 'X-Merchant-Token': token }, html: page('Logged in', '<h2>Logged in</h2>' +
            `<script>if (window.Android) Android.onSuccessfulAuth(JSON.stringify(${auth}));</script>`) };
    }],
];

function send(res, status, type, text, headers) {
    res.writeHead(status, { 'Content-Type': type, ...headers });
    res.end(text);
}

const server = http.createServer((req, res) => {
    const url = new URL(req.url, BASE);
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => {
        const raw = Buffer.concat(chunks).toString();
        const route = routes.find(([method, re]) => method === req.method && re.test(url.pathname));
        try {
            need(route, 404, `No route for ${req.method} ${url.pathname}`);
            let body = {};
            try {
                body = raw.trim().startsWith('{') ? JSON.parse(raw) : Object.fromEntries(new URLSearchParams(raw));
            } catch (e) {
                throw new Fail(400, 'Body is not valid JSON');
            }
            const params = route[1].exec(url.pathname).slice(1).map(decodeURIComponent);
            const data = route[2](req, body, params, Object.fromEntries(url.searchParams));
            if (data && data.html) return send(res, data.status || 200, 'text/html; charset=utf-8', data.html, data.headers);
            send(res, 200, 'application/json', JSON.stringify({ statusCode: 200, serverStatusCode: 200, data, message: 'OK' }));
        } catch (e) {
            const status = e.status || 500;
            if (!e.status) console.error(e);
            send(res, status, 'application/json', JSON.stringify({ statusCode: status, serverStatusCode: status, data: null, message: e.message }));
        }
        console.log(`${req.method} ${url.pathname} -> ${res.statusCode}`);
    });
});

const io = new Server(server);
const threeDsFlows = io.of('/3ds-flows');

server.listen(PORT, '127.0.0.1', () => {
    console.log(`Backend stand-in on ${BASE} (socket.io namespace /3ds-flows)`);
    for (const o of Object.values(orders)) {
        console.log(`  order ${o.id}: ${o.originalAmount} ${o.originalCurrencyCode}, ${o.merchantId}, ${o.supportedPaymentMethods.join(' + ')}`);
    }
    console.log('  payer login: demo / demo1234');
});
